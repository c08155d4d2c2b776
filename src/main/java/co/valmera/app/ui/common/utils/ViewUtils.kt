package co.valmera.app.ui.common.utils

/**
 * View helpers of the common screens.
 */
object ViewUtils {
}
