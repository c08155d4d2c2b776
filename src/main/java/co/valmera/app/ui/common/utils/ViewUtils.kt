package co.valmera.app.ui.common.utils

import android.view.View

/**
 * View helpers of the common screens.
 */
object ViewUtils {

    fun toVisibility(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
}
