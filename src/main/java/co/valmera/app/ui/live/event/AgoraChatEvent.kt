package co.valmera.app.ui.live.event

/**
 * An event of the live room's chat and call signalling, posted on [EventBus].
 */
interface AgoraChatEvent
