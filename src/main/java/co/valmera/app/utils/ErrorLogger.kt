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

    fun logException(e: Exception) = log(e)

    fun getDrawable(resId: Int, context: Context): Drawable = ContextCompat.getDrawable(context, resId)!!

    /** A copy of the drawable that can be tinted without changing the others. */
    fun getMutatedDrawable(resId: Int, context: Context): Drawable = getDrawable(resId, context).mutate()

    private const val TAG = "ErrorLogger"
}
