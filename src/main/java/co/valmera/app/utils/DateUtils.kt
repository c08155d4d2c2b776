package co.valmera.app.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone


/**
 * Date, time and text formatting helpers.
 */
object DateUtils {

    // Tutor attendance: class times and day headers.
    /** "HH:mm[:ss]" as "h:mm a"; other text is returned as it is. */
    fun formatTime(time: String?): String {
        if (time == null) return ""
        val parsed = listOf("HH:mm:ss", "HH:mm").firstNotNullOfOrNull {
            runCatching { SimpleDateFormat(it, Locale.ENGLISH).parse(time) }.getOrNull()
        } ?: return time
        return SimpleDateFormat("h:mm a", Locale.ENGLISH).format(parsed)
    }

    fun getDateTimeFromIstString(date: String, inFormat: String, outFormat: String): String {
        val parsed = runCatching { SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date) }.getOrNull() ?: return date
        return SimpleDateFormat(outFormat, Locale.ENGLISH).format(parsed)
    }

    /** Parses [date] with [format]; a format ending in 'Z' is read as UTC. */
    fun stringToDate(date: String, format: String): Date {
        val sdf = SimpleDateFormat(format, Locale.ENGLISH)
        if (format.endsWith("'Z'")) sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.parse(date) ?: Date()
    }
}
