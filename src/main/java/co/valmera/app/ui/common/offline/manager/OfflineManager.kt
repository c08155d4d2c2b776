package co.valmera.app.ui.common.offline.manager

import android.net.Uri
import androidx.fragment.app.FragmentManager
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import com.google.android.exoplayer2.RenderersFactory
import java.io.File

/**
 * The app's offline video downloads, kept under files/downloads. The download engine itself (fetching HLS
 * segments) is not part of this slice: a started download is recorded and announced on the socket event stream.
 */
class OfflineManager(private val app: ValmeraApplication) {

    /** Downloads started in this run, by stream, with their names. */
    val started = mutableMapOf<Uri, String?>()

    fun isDownloaded(uri: Uri): Boolean = File(File(app.filesDir, "downloads"), uri.lastPathSegment ?: "").isFile

    /** Starts (or resumes) the download of [uri], named [name], a stream of kind [extension]. */
    fun startDownload(
        fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String,
        renderersFactory: RenderersFactory, isResume: Boolean
    ) {
        started[uri] = name
        app.socketEventSubject.send(DownloadSocketEvent(uri.toString()))
    }
}
