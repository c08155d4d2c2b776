package co.valmera.app.utils

/**
 * Date, time and text formatting helpers.
 */
object DateUtils {

    fun toList(set: HashSet<Int>?): List<Int>? = set?.toList()

    /** Reformats a date-time string from [inputFormat] (UTC) into [outputFormat] in the device's zone; "" if unparsable. */
    fun convertToLocalTime(time: String?, inputFormat: String?, outputFormat: String): String {
        if (time.isNullOrEmpty() || inputFormat == null) return ""
        return try {
            val input = java.text.SimpleDateFormat(inputFormat, java.util.Locale.ENGLISH)
            input.timeZone = java.util.TimeZone.getTimeZone("UTC")
            java.text.SimpleDateFormat(outputFormat, java.util.Locale.ENGLISH).format(input.parse(time)!!)
        } catch (e: java.text.ParseException) {
            ""
        }
    }

    fun convertToLocalDate(time: String?, inputFormat: String?, outputFormat: String): String =
        convertToLocalTime(time, inputFormat, outputFormat)

    fun getDateTimeFromUtcString(time: String, inputFormat: String, outputFormat: String): String =
        convertToLocalTime(time, inputFormat, outputFormat)

    /** Keeps the digits of [number]; a 10-digit number gets [countryCode] in front. */
    fun formatPhoneNumber(number: String, countryCode: String): String {
        val digits = number.filter { it.isDigit() }
        return if (digits.length == 10) countryCode.filter { it.isDigit() } + digits else digits
    }

    /** The dialling code of the device's network or SIM country ("91" when unknown). */
    fun getCountryZipCode(context: android.content.Context): String {
        val manager = context.getSystemService(android.content.Context.TELEPHONY_SERVICE) as? android.telephony.TelephonyManager
        val iso = manager?.networkCountryIso?.uppercase().orEmpty()
        return mapOf("IN" to "91", "US" to "1", "GB" to "44", "AE" to "971")[iso] ?: "91"
    }
}
