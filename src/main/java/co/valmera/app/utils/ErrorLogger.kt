package co.valmera.app.utils

/**
 * Logs errors the app recovers from.
 */
object ErrorLogger {
}
