/*
 * Records are kept by reference: each update finds the object saved under the id and sets its
 * fields in place, so holders of that object see the change. Updates for an unsaved id do nothing;
 * the four per-id updates also stamp updatedAt, but updateStatusOfUrl does not.
 */
package co.valmera.app.data.db.offlinePlayer

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's [ContentHelper]: offline records kept in memory for the app's lifetime, by content id.
 */
@Singleton
class AppContentHelper @Inject constructor() : ContentHelper {

    /**
     * Rejects null keys, so saving a record whose id is null throws a NullPointerException.
     */
    private val contents = ConcurrentHashMap<String, OfflineContent>()

    override fun saveOfflineContent(content: OfflineContent) {
        contents[content.id] = content
    }

    override fun getOfflineContent(id: String): OfflineContent? = contents[id]

    override fun getOfflineContentStatus(id: String): Int = contents[id]?.status ?: -1

    override fun deleteOfflineContent(id: String) {
        contents.remove(id)
    }

    override fun updateVideoCount(id: String, updatedAt: String, count: Int) {
        contents[id]?.apply { videoCountAvailable = count; this.updatedAt = updatedAt }
    }

    override fun updateVideoDuration(id: String, updatedAt: String, duration: Long, lastSeek: Long) {
        contents[id]?.apply { videoDurationAvailable = duration; this.lastSeek = lastSeek; this.updatedAt = updatedAt }
    }

    override fun updateTimeSpent(id: String, updatedAt: String, timeSpent: Long) {
        contents[id]?.apply { this.timeSpent = timeSpent; this.updatedAt = updatedAt }
    }

    override fun updateStatus(id: String, updatedAt: String, status: Int) {
        contents[id]?.apply { this.status = status; this.updatedAt = updatedAt }
    }

    override fun updateStatusOfUrl(url: String, status: Int) {
        // Matches by url across all records, so two ids saved with the same url both take the new
        // status.
        contents.values.filter { it.url == url }.forEach { it.status = status }
    }
}
