package co.valmera.app.data.model.chatV2.events

/** A download's progress changed. */
class DownloadSocketEvent(val id: Any?) : BaseSocketEvent()
