package co.valmera.app.utils

import android.util.Log
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Logs errors the app recovers from.
 */
object ErrorLogger {

    /** Logs [e] with its stack trace. */
    fun logError(e: Throwable?) {
        timber.log.Timber.e(e)
    }
    fun log(e: Exception) {
        Log.e(TAG, e.message, e)
    }

    fun getDrawable(resId: Int, context: Context): Drawable = ContextCompat.getDrawable(context, resId)!!

    /** A copy of the drawable that can be tinted without changing the others. */
    fun getMutatedDrawable(resId: Int, context: Context): Drawable = getDrawable(resId, context).mutate()

    private const val TAG = "ErrorLogger"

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
    // Course detail: logged exceptions and duration parsing.
    fun logException(e: Exception) {
        android.util.Log.w("ErrorLogger", e)
    }

    /** "h:mm:ss", "mm:ss" or plain seconds to milliseconds; throws on other text. */
    fun parseDurationToMillis(duration: String?): Long =
        duration!!.trim().split(":").fold(0L) { acc, part -> acc * 60 + part.trim().toLong() } * 1000

    // Tutor batches and attendance
    fun report(e: Exception) {
        Log.e("ErrorLogger", e.toString(), e)
    }

    fun d(e: Exception) {
        Log.d("ErrorLogger", e.toString(), e)
    }

    /**
     * The attendance date strip: [count] days ending three days after [selected] (never after today), none before
     * [batchStart]; a day is flagged when it is in [markedDates].
     */
    fun getAttendanceDaysList(selected: Calendar, count: Int, markedDates: ArrayList<String>, batchStart: Date): ArrayList<VerticalDayModelSelected> {
        val today = Calendar.getInstance()
        val end = (selected.clone() as Calendar).apply { add(Calendar.DATE, 3) }
        if (end.after(today)) end.time = today.time
        val day = (end.clone() as Calendar).apply { add(Calendar.DATE, 1 - count) }
        val startDay = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(batchStart)
        val days = ArrayList<VerticalDayModelSelected>()
        repeat(count) {
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)
            if (date >= startDay) days.add(VerticalDayModelSelected(SimpleDateFormat("EEE", Locale.US).format(day.time),
                day[Calendar.DATE], date, markedDates.contains(date)))
            day.add(Calendar.DATE, 1)
        }
        return days
    }
}

// Sharing sheet: reports a caught exception.
fun Throwable.sendException() {
    android.util.Log.w("ErrorLogger", this)
}
