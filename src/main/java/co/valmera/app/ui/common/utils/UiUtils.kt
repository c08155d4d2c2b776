package co.valmera.app.ui.common.utils

/**
 * Checks on values the screens show.
 */
object UiUtils {

    /** True for a non-empty value. */
    fun isValid(value: String?): Boolean = !value.isNullOrEmpty()
}
