package co.valmera.app.ui.common.utils

/**
 * What a card's user may do: access is the user type the cards list gives its rows.
 */
object AccessUtils {

    fun isAccessible(access: Int): Boolean = UserTypeUtils.shouldTrackClicks(access)
}
