package co.valmera.app.data.db.offlinePlayer

/**
 * Local store of content saved for offline use.
 */
interface ContentHelper {
    /** Saves [content], replacing a stored item with the same id. */
    fun saveContentItem(content: OfflineContent)

    /** The stored item's status, or -1 if none is stored. */
    fun getOfflineContentStatus(id: String): Int

    fun deleteOfflineContent(id: String)
}
