package co.valmera.app.utils

/**
 * Sharing helpers and the kinds of class a batch list can be asked for.
 */
class ShareUtils {

    enum class ShareType(val value: Int) { ONLINE(1), OFFLINE(2) }
}
