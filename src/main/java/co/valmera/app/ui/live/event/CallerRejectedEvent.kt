/*
 * Chat event for a rejected caller; RoomFragment redraws its list when one arrives.
 */
package co.valmera.app.ui.live.event

class CallerRejectedEvent : AgoraChatEvent {
    private var callerId: String
    constructor(callerId: String) {
        this.callerId = callerId
    }
}
