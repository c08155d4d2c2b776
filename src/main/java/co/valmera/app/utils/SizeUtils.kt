package co.valmera.app.utils

import android.content.res.Resources

/**
 * Size conversions for views drawn off screen.
 */
object SizeUtils {
    fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
