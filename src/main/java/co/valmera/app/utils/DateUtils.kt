package co.valmera.app.utils

/**
 * Date, time and text formatting helpers.
 */
object DateUtils {

    /** The YouTube video id in [url] (watch?v=, youtu.be/, embed/ or shorts/ forms), or null. */
    fun extractVideoId(url: String?): String? =
        url?.let { Regex("(?:v=|youtu\\.be/|embed/|shorts/)([A-Za-z0-9_-]{11})").find(it)?.groupValues?.get(1) }
}
