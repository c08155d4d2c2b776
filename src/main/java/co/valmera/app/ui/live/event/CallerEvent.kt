/*
 * Chat event naming a caller by id; RoomFragment redraws its list when one arrives.
 */
package co.valmera.app.ui.live.event

class CallerEvent : AgoraChatEvent {
    private var callerId: String
    constructor(callerId: String){
        this.callerId = callerId
    }
}
