package co.valmera.app.data.model.chatV2.events

/**
 * An event sent on the app's event bus.
 */
open class BaseSocketEvent

/**
 * An offline download made progress or finished; [id] names the content.
 */
class DownloadSocketEvent(val id: String?) : BaseSocketEvent()

/**
 * An offline download was changed; [isDeleted] when it was removed.
 */
class DownloadUpdateSocketEvent(val isDeleted: Boolean) : BaseSocketEvent()
