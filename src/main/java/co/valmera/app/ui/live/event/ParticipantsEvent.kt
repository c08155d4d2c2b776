/*
 * Chat event listing participant ids; RoomFragment builds the room list from them, skipping the
 * current user.
 */
package co.valmera.app.ui.live.event

class ParticipantsEvent : AgoraChatEvent {
    var participantIds: List<String>
        private set
    constructor(participantIds: List<String>) {
        this.participantIds = participantIds
    }
}
