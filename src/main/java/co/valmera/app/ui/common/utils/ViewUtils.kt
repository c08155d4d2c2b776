package co.valmera.app.ui.common.utils

/**
 * View helpers of the common screens.
 */
object ViewUtils {

    /** Whether a 0/1 flag is on. */
    @JvmStatic
    fun isEnabled(value: Int?): Boolean = value == 1
}
