package co.valmera.app.utils

/**
 * Opens the screen a deeplink, card or help video names.
 */
object DeeplinkNavigator {
}
