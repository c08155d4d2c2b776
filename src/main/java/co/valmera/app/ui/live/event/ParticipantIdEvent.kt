/*
 * Chat event holding an optional numeric participant id, which is null when built without one.
 */
package co.valmera.app.ui.live.event

class ParticipantIdEvent : AgoraChatEvent {
    private var participantId: Int? = null
    constructor(participantId: Int?){
        this.participantId = participantId
    }
    constructor()
}
