package co.valmera.app.ui.common.offline.manager

import android.net.Uri
import androidx.fragment.app.FragmentManager
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.utils.rx.RxBus
import com.google.android.exoplayer2.upstream.DataSource
import java.util.concurrent.ConcurrentHashMap

/**
 * Offline copies of streamed videos, by stream uri. Starting a download records it and announces it on the event
 * bus (DownloadSocketEvent); removing one forgets it and announces DownloadUpdateSocketEvent(isDeleted = true).
 * The stream itself is not fetched here: this app has no offline player engine.
 */
class OfflineManager(private val eventBus: RxBus) {

    private class Download(val name: String?, val extension: String, val factory: DataSource.Factory)

    private val downloads = ConcurrentHashMap<Uri, Download>()

    fun isDownloaded(uri: Uri): Boolean = downloads.containsKey(uri)

    /** Removes the download of [uri] when [isRemoving], else starts it. */
    fun handleDownload(fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String,
                       factory: DataSource.Factory, isRemoving: Boolean) {
        if (isRemoving) {
            downloads.remove(uri)
            eventBus.send(DownloadUpdateSocketEvent(true))
        } else {
            downloads[uri] = Download(name, extension, factory)
            eventBus.send(DownloadSocketEvent(uri.toString()))
        }
    }

    /** Starts (or, when [isResume], resumes) the download of [uri]. */
    fun startDownload(fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String,
                      factory: DataSource.Factory, isResume: Boolean) {
        handleDownload(fragmentManager, name, uri, extension, factory, false)
    }
}
