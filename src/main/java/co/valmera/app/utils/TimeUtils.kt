package co.valmera.app.utils

/**
 * Time and duration conversions.
 */
object TimeUtils {

    /** Milliseconds of a "HH:mm:ss" or "mm:ss" duration; throws on any other text. */
    fun durationToMillis(duration: String?): Long {
        val parts = duration!!.trim().split(":").map { it.toLong() }
        require(parts.size in 2..3) { "not a duration: $duration" }
        return parts.fold(0L) { total, part -> total * 60 + part } * 1000
    }
}
