package co.valmera.app.utils

/**
 * Time helpers.
 */
object TimeUtils {
    /** "h:mm:ss", "mm:ss" or plain seconds to milliseconds; throws on other text. */
    fun durationToMillis(duration: String?): Long = ErrorLogger.parseDurationToMillis(duration)
}
