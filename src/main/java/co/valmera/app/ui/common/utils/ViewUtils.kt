package co.valmera.app.ui.common.utils

/**
 * View helpers of the common screens.
 */
object ViewUtils {

    // Analytics (UserPropertiesHelper): guests (user type 4) are sent without a user id.
    fun isGuestUser(userType: Int): Boolean = userType == 4
}
