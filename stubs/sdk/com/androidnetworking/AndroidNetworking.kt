// Stand-in for Fast Android Networking (library not served): download(url, dir, name).build().startDownload(listener)
// fetches the URL on a background thread with HttpURLConnection, writes it to dir/name and answers on the main thread.
package com.androidnetworking

import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object AndroidNetworking {

    fun download(url: String, dirPath: String, fileName: String) = DownloadBuilder(url, dirPath, fileName)

    class DownloadBuilder(private val url: String, private val dirPath: String, private val fileName: String) {
        fun build() = DownloadRequest(url, File(dirPath, fileName))
    }

    class DownloadRequest(private val url: String, private val file: File) {
        fun startDownload(listener: DownloadListener) {
            val main = Handler(Looper.getMainLooper())
            Thread {
                val error = try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    // A non-2xx status gives an ANError carrying only "HTTP code" as its message,
                    // whereas the library's ANError exposes the status through getErrorCode.
                    if (connection.responseCode !in 200..299) ANError("HTTP ${connection.responseCode}")
                    else {
                        file.parentFile?.mkdirs()
                        connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                        null
                    }
                } catch (e: Exception) {
                    file.delete()
                    ANError(e.message, e)
                }
                main.post { if (error == null) listener.onDownloadComplete() else listener.onError(error) }
            }.start()
        }
    }
}
