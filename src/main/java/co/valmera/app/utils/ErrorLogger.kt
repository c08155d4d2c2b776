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
}
