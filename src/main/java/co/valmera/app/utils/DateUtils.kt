package co.valmera.app.utils

/**
 * Date, time and text formatting helpers.
 */
object DateUtils {
}
