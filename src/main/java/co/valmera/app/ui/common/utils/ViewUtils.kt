package co.valmera.app.ui.common.utils

import android.view.View


/**
 * View helpers of the common screens.
 */
object ViewUtils {

    // Tutor batches list
    fun visibilityOf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    /** A count the server sent (not the -1 that stands for none). */
    fun isValidCount(count: Int): Boolean = count >= 0

    fun isEqualTo(value: Int?, other: Int): Boolean = value == other
    // Analytics (UserPropertiesHelper): guests (user type 4) are sent without a user id.
    fun isGuestUser(userType: Int): Boolean = userType == 4
}

// Tutor batches list: view helpers as extensions.
fun Boolean.toVisibility(): Int = ViewUtils.visibilityOf(this)

fun Int?.isGreaterThan(other: Int): Boolean = this != null && this > other

fun Any?.isNotNull(): Boolean = this != null
