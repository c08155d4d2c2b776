package co.valmera.app.utils

/**
 * Logs errors the app recovers from.
 */
object ErrorLogger {

    @JvmStatic
    fun logException(e: Throwable?) {
        android.util.Log.e("ErrorLogger", e?.message, e)
    }
}
