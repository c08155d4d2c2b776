/*
 * Chat event for a member leaving, exposing its possibly null id as read-only.
 */
package co.valmera.app.ui.live.event

class MemberRemovedEvent : AgoraChatEvent {
    var memberId: String? = null
        private set
    constructor(memberId: String?){
        this.memberId = memberId
    }
}
