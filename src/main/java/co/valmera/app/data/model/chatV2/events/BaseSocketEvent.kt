package co.valmera.app.data.model.chatV2.events

/**
 * An event of the chat socket, as posted to the app's socket event bus.
 */
open class BaseSocketEvent
