package co.valmera.app.ui.common.offline.manager

import android.net.Uri
import androidx.fragment.app.FragmentManager
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.utils.rx.RxBus
import com.google.android.exoplayer2.upstream.DataSource
import java.util.concurrent.ConcurrentHashMap

/**
 * Offline copies of streamed videos, by stream uri. Starting a download records it and announces it on the event
 * bus (DownloadSocketEvent); removing one forgets it and announces DownloadUpdateSocketEvent(isDeleted = true).
 * The stream itself is not fetched here: this app has no offline player engine, so a download is done once recorded,
 * and the stored offline records of its stream get the downloaded status (3) in [dataManager].
 */
class OfflineManager(private val eventBus: RxBus, private val dataManager: DataManager) {

    private class Download(val name: String?, val extension: String, val factory: DataSource.Factory)

    /**
     * A concurrent map, so the calls may come from any thread. There is one record per uri, and a
     * second start replaces the first.
     */
    private val downloads = ConcurrentHashMap<Uri, Download>()

    fun isDownloaded(uri: Uri): Boolean = downloads.containsKey(uri)

    /** Removes the download of [uri] when [isRemoving], else starts it. */
    fun handleDownload(fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String,
                       factory: DataSource.Factory, isRemoving: Boolean) {
        if (isRemoving) {
            downloads.remove(uri)
            // Announced even when no download of that uri was recorded.
            eventBus.send(DownloadUpdateSocketEvent(true))
        } else {
            downloads[uri] = Download(name, extension, factory)
            // The status is written before the event is sent, so listeners already see it.
            dataManager.updateStatusOfUrl(uri.toString(), 3)
            eventBus.send(DownloadSocketEvent(uri.toString()))
        }
    }

    /**
     * Starts the download of [uri]; [isResume] is asked for a download already recorded, which the user confirmed
     * cancelling: that one is removed.
     */
    fun startDownload(fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String,
                      factory: DataSource.Factory, isResume: Boolean) {
        // It removes only when a resume is asked and the uri is recorded. In every other case it
        // starts, or records again.
        handleDownload(fragmentManager, name, uri, extension, factory, isResume && isDownloaded(uri))
    }
}
