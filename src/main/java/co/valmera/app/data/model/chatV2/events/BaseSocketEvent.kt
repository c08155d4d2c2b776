package co.valmera.app.data.model.chatV2.events

/**
 * An event sent on the app's socket event stream.
 */
open class BaseSocketEvent
