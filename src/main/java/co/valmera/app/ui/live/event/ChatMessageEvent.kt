/*
 * Chat event wrapping one ChatMessage, which stays fixed after construction because its setter is
 * private.
 */
package co.valmera.app.ui.live.event

import co.valmera.app.ui.live.model.ChatMessage

class ChatMessageEvent : AgoraChatEvent {
    var chatMessage: ChatMessage
        private set

    constructor(chatMessage: ChatMessage) {
        this.chatMessage = chatMessage
    }
}
