package co.valmera.app.utils

import android.content.Context
import java.io.File

/**
 * Where downloaded files are kept: the app's external downloads folder, else its files folder.
 */
class DownloadHelper {

    fun getDownloadPath(context: Context): String? =
        (context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir)?.absolutePath

    fun getFile(context: Context, fileName: String): File? = getDownloadPath(context)?.let { File(it, fileName) }

    companion object {
        val instance = DownloadHelper()
    }
}
