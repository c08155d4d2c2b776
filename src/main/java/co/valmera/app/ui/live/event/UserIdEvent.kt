/*
 * Chat event with an optional numeric user id, which is null when built without one.
 */
package co.valmera.app.ui.live.event

class UserIdEvent : AgoraChatEvent {
    var userId: Int? = null
        private set
    constructor(userId: Int?) {
        this.userId = userId
    }
    constructor()

}
