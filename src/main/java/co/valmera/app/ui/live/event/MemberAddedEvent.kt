/*
 * Chat event for a member joining, identified by a possibly null id; RoomFragment redraws its list
 * on it.
 */
package co.valmera.app.ui.live.event

class MemberAddedEvent : AgoraChatEvent {
    private var memberId: String? = null
    constructor(memberId: String?) {
        this.memberId = memberId
    }
}
