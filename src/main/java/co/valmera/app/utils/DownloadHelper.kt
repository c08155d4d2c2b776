package co.valmera.app.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.utils.download.DownloadListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Where downloaded files are kept: the app's external downloads folder, else its files folder.
 */
class DownloadHelper {

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and the internal
     * files folder is used instead.
     */
    fun getDownloadPath(context: Context): String? =
        (context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir)?.absolutePath

    fun getFile(context: Context, fileName: String): File? = getDownloadPath(context)?.let { File(it, fileName) }

    companion object {
        val instance = DownloadHelper()

        // Attachments: one folder per batch code under the download path, the file named as the attachment.
        private val client by lazy { OkHttpClient() }

        fun getDownloadedFile(context: Context, attachment: Attachment, batchCode: String): File {
            // An empty fileName falls back to the url's last path segment. For example,
            // ".../notes.pdf" gives "notes.pdf".
            val name = attachment.fileName.ifEmpty { attachment.url.substringAfterLast("/") }
            return File(File(instance.getDownloadPath(context), batchCode), name)
        }

        /**
         * length() is 0 for a missing file, so both a missing file and an empty file count as not
         * downloaded.
         */
        fun isFileDownloaded(context: Context, attachment: Attachment, batchCode: String): Boolean =
            getDownloadedFile(context, attachment, batchCode).length() > 0

        fun downloadFile(context: Context, attachment: Attachment, batchCode: String, listener: DownloadListener) {
            val target = getDownloadedFile(context, attachment, batchCode)
            val main = Handler(Looper.getMainLooper())
            Thread {
                try {
                    client.newCall(Request.Builder().url(attachment.url).build()).execute().use { response ->
                        if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code()}")
                        target.parentFile?.mkdirs()
                        // The body is written to a ".part" file and renamed only once fully
                        // copied, so an interrupted download never appears at the target path.
                        val part = File(target.path + ".part")
                        part.outputStream().use { out -> response.body()!!.byteStream().copyTo(out) }
                        part.renameTo(target)
                    }
                    // Both outcomes are posted to the main looper. Any exception, including a
                    // non-2xx response, reaches onDownloadFailed.
                    main.post { listener.onDownloadComplete(target.absolutePath) }
                } catch (e: Exception) {
                    main.post { listener.onDownloadFailed(e.message ?: "Download failed") }
                }
            }.start()
        }
    }
}
