package co.valmera.app.data.db.offlinePlayer

/**
 * Local store of content saved for offline use.
 */
interface ContentHelper {
    /** Saves (or replaces) the record of [content] under its id. */
    fun saveOfflineContent(content: OfflineContent)

    /**
     * Null when nothing is stored under the id.
     */
    fun getOfflineContent(id: String): OfflineContent?

    /** The stored status of the content, or -1 when nothing is stored under [id]. */
    fun getOfflineContentStatus(id: String): Int

    /**
     * Removing an id that is not stored does nothing.
     */
    fun deleteOfflineContent(id: String)

    /**
     * In the app store, each update by id also sets updatedAt and does nothing for an unknown id.
     */
    fun updateVideoCount(id: String, updatedAt: String, count: Int)

    /**
     * Sets the available duration and the last seek together.
     */
    fun updateVideoDuration(id: String, updatedAt: String, duration: Long, lastSeek: Long)

    fun updateTimeSpent(id: String, updatedAt: String, timeSpent: Long)

    fun updateStatus(id: String, updatedAt: String, status: Int)

    /** Sets the status of every record of the stream at [url] (the offline downloads know streams, not ids). */
    fun updateStatusOfUrl(url: String, status: Int)
}
