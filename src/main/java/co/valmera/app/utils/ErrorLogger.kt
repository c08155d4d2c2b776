package co.valmera.app.utils

/**
 * Logs errors the app recovers from.
 */
object ErrorLogger {

    /** Logs [e] with its stack trace. */
    fun logError(e: Throwable?) {
        timber.log.Timber.e(e)
    }
}
