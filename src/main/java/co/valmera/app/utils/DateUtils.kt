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
        // parse reads from the start and ignores trailing text, so "HH:mm:ss" is tried first to
        // take the seconds. A ParseException from either pattern is caught by runCatching.
        val parsed = listOf("HH:mm:ss", "HH:mm").firstNotNullOfOrNull {
            runCatching { SimpleDateFormat(it, Locale.ENGLISH).parse(time) }.getOrNull()
        } ?: return time
        // For example, "14:05:30" gives "2:05 PM" and "09:00" gives "9:00 AM".
        return SimpleDateFormat("h:mm a", Locale.ENGLISH).format(parsed)
    }

    fun getDateTimeFromIstString(date: String, inFormat: String, outFormat: String): String {
        // Unparsable input comes back unchanged; both formats use the device zone, so the time is
        // not shifted.
        val parsed = runCatching { SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date) }.getOrNull() ?: return date
        return SimpleDateFormat(outFormat, Locale.ENGLISH).format(parsed)
    }

    /** Parses [date] with [format]; a format ending in 'Z' is read as UTC. */
    fun stringToDate(date: String, format: String): Date {
        val sdf = SimpleDateFormat(format, Locale.ENGLISH)
        // Only a quoted 'Z' literal switches to UTC. A non-matching date throws ParseException;
        // the Date() fallback covers only a null result.
        if (format.endsWith("'Z'")) sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.parse(date) ?: Date()
    }
    fun toList(set: HashSet<Int>?): List<Int>? = set?.toList()

    /** Reformats a date-time string from [inputFormat] (UTC) into [outputFormat] in the device's zone; "" if unparsable. */
    fun convertToLocalTime(time: String?, inputFormat: String?, outputFormat: String): String {
        if (time.isNullOrEmpty() || inputFormat == null) return ""
        return try {
            val input = java.text.SimpleDateFormat(inputFormat, java.util.Locale.ENGLISH)
            input.timeZone = java.util.TimeZone.getTimeZone("UTC")
            // Only ParseException is caught, so an invalid inputFormat pattern throws
            // IllegalArgumentException out of this method.
            java.text.SimpleDateFormat(outputFormat, java.util.Locale.ENGLISH).format(input.parse(time)!!)
        } catch (e: java.text.ParseException) {
            ""
        }
    }

    /** Keeps the digits of [number]; a 10-digit number gets [countryCode] in front. */
    fun formatPhoneNumber(number: String, countryCode: String): String {
        val digits = number.filter { it.isDigit() }
        // For example, "(987) 654-3210" with "+91" gives "919876543210"; any other length comes
        // back as bare digits with no code.
        return if (digits.length == 10) countryCode.filter { it.isDigit() } + digits else digits
    }

    /** The dialling code of the device's network or SIM country ("91" when unknown). */
    fun getCountryZipCode(context: android.content.Context): String {
        val manager = context.getSystemService(android.content.Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager
        val iso = manager?.networkCountryIso?.uppercase().orEmpty()
        // Only networkCountryIso is read. Any country outside these four, and an empty iso with no
        // network, give "91".
        return mapOf("IN" to "91", "US" to "1", "GB" to "44", "AE" to "971")[iso] ?: "91"
    }

    // Course detail: dates, YouTube ids, durations and phone country codes.
    /** Reformats [date] from pattern [inFormat] (read as UTC) to [outFormat] in the device's zone; "" if it does not parse. */
    fun formatDate(date: String, inFormat: String, outFormat: String): String = try {
        val parser = java.text.SimpleDateFormat(inFormat, java.util.Locale.US)
        parser.timeZone = java.util.TimeZone.getTimeZone("UTC")
        // Every exception is caught, so a bad pattern also gives "".
        java.text.SimpleDateFormat(outFormat, java.util.Locale.US).format(parser.parse(date)!!)
    } catch (e: Exception) {
        ""
    }

    /** The video id of a YouTube link (watch?v=, youtu.be/, embed/ forms), or null. */
    fun getYoutubeVideoId(url: String?): String? {
        if (url == null) return null
        // The id is at least 6 of [A-Za-z0-9_-], taken from the first match; "v=abc123XYZ_-&t=5"
        // gives "abc123XYZ_-" because the & ends the run.
        return Regex("(?:v=|youtu\\.be/|embed/)([A-Za-z0-9_-]{6,})").find(url)?.groupValues?.get(1)
    }

    /** [millis] as "minutes:seconds"; [format] 1 leaves the seconds unpadded. */
    fun getMillisToMinuteSeconds(millis: Long, format: Int): String {
        // For example, 125000 ms is 2 minutes 5 seconds: format 1 gives "2:5", any other gives
        // "2:05". Minutes are not capped, so 3700000 gives "61:40".
        val minutes = millis / 60000
        val seconds = (millis % 60000) / 1000
        return if (format == 1) "$minutes:$seconds" else String.format("%d:%02d", minutes, seconds)
    }

    /** The number with [code] in front, unless it already starts with it. */
    fun withCountryCode(phone: String, code: String?): String =
        if (code.isNullOrEmpty() || phone.startsWith(code)) phone else code + phone

    /** The dialling code of the device's country (91 for India and when unknown). */
    fun getCountryCode(context: android.content.Context): String? {
        val tm = context.getSystemService(android.content.Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager
        val iso = tm?.networkCountryIso?.uppercase().orEmpty()
        // Any other known country gives null, unlike getCountryZipCode.
        return if (iso.isEmpty() || iso == "IN") "91" else null
    }

    fun getCurrentTimeInUtc(pattern: String): String {
        val format = java.text.SimpleDateFormat(pattern, java.util.Locale.US)
        // The current time in UTC whatever the device zone.
        format.timeZone = java.util.TimeZone.getTimeZone("UTC")
        return format.format(java.util.Date())
    }
}
