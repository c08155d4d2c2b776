package co.valmera.app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat

/**
 * Logs errors the app recovers from.
 */
object ErrorLogger {

    fun log(e: Exception) {
        Log.e(TAG, e.message, e)
    }

    fun getDrawable(resId: Int, context: Context): Drawable = ContextCompat.getDrawable(context, resId)!!

    /** A copy of the drawable that can be tinted without changing the others. */
    fun getMutatedDrawable(resId: Int, context: Context): Drawable = getDrawable(resId, context).mutate()

    private const val TAG = "ErrorLogger"

    // Course detail (issue 7): logged exceptions and duration parsing.
    fun logException(e: Exception) {
        android.util.Log.w("ErrorLogger", e)
    }

    /** "h:mm:ss", "mm:ss" or plain seconds to milliseconds; throws on other text. */
    fun parseDurationToMillis(duration: String?): Long =
        duration!!.trim().split(":").fold(0L) { acc, part -> acc * 60 + part.trim().toLong() } * 1000

    fun durationToMillis(duration: String?): Long = parseDurationToMillis(duration)
}
