package co.valmera.app.data.db.offlinePlayer

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's [ContentHelper].
 */
@Singleton
class AppContentHelper @Inject constructor() : ContentHelper {
    // Offline items by id, kept for the app's lifetime.
    private val items = java.util.concurrent.ConcurrentHashMap<String, OfflineContent>()

    override fun saveContentItem(content: OfflineContent) {
        items[content.id] = content
    }

    override fun getOfflineContentStatus(id: String): Int = items[id]?.status ?: -1

    override fun deleteOfflineContent(id: String) {
        items.remove(id)
    }
}
