package co.valmera.app.utils

/**
 * Logs errors the app recovers from.
 */
object ErrorLogger {

    fun sendEmail(context: android.content.Context, email: String) =
        open(context, android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:$email")))

    fun callNumber(context: android.content.Context, number: String) =
        open(context, android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:$number")))

    fun sendSms(context: android.content.Context, number: String) =
        open(context, android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:$number")))

    private fun open(context: android.content.Context, intent: android.content.Intent) {
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            android.widget.Toast.makeText(context, "No app to handle this", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
    // Course detail (issue 7): logged exceptions and duration parsing.
    fun logException(e: Exception) {
        android.util.Log.w("ErrorLogger", e)
    }

    /** "h:mm:ss", "mm:ss" or plain seconds to milliseconds; throws on other text. */
    fun parseDurationToMillis(duration: String?): Long =
        duration!!.trim().split(":").fold(0L) { acc, part -> acc * 60 + part.trim().toLong() } * 1000

    fun durationToMillis(duration: String?): Long = parseDurationToMillis(duration)
}
