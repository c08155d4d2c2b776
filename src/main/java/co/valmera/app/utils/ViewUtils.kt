package co.valmera.app.utils

/**
 * View and user helpers shared by the screens.
 */
object ViewUtils {
}
