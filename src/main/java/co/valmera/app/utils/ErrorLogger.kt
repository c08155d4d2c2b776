package co.valmera.app.utils

/**
 * Logs errors the app recovers from.
 */
object ErrorLogger {
    // Course detail (issue 7): logged exceptions and duration parsing.
    fun logException(e: Exception) {
        android.util.Log.w("ErrorLogger", e)
    }

    /** "h:mm:ss", "mm:ss" or plain seconds to milliseconds; throws on other text. */
    fun parseDurationToMillis(duration: String?): Long =
        duration!!.trim().split(":").fold(0L) { acc, part -> acc * 60 + part.trim().toLong() } * 1000

    fun durationToMillis(duration: String?): Long = parseDurationToMillis(duration)
    // Batch selection (issue 11): a drawable, or null when the id names none.
    fun getDrawable(resId: Int, context: android.content.Context): android.graphics.drawable.Drawable? =
        androidx.core.content.ContextCompat.getDrawable(context, resId)
}

// Sharing sheet (issue 15): reports a caught exception.
fun Throwable.sendException() {
    android.util.Log.w("ErrorLogger", this)
}
