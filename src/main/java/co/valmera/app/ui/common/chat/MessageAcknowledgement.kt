package co.valmera.app.ui.common.chat

import co.valmera.app.data.model.chatV2.events.MessageSocketEvent

/**
 * Told when the chat server has acknowledged a sent message.
 */
interface MessageAcknowledgement {
    /**
     * Called with the socket event that carried the server's acknowledgement.
     */
    fun onMessageAcknowledged(event: MessageSocketEvent)
}
