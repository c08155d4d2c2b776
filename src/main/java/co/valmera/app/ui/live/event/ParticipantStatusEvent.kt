/*
 * Chat event with a participant and a boolean flag, both read-only; its one constructor leaves
 * them null and false.
 */
package co.valmera.app.ui.live.event

import co.valmera.app.ui.live.model.ChatParticipant

class ParticipantStatusEvent : AgoraChatEvent {
    var participant: ChatParticipant? = null
        private set
    var isFlag: Boolean = false
        private set
    constructor()
}
