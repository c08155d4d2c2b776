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

    /**
     * A null value never equals other.
     */
    fun isEqualTo(value: Int?, other: Int): Boolean = value == other
    /** Whether a 0/1 flag is on. */
    @JvmStatic
    fun isEnabled(value: Int?): Boolean = value == 1
    // Analytics (UserPropertiesHelper): guests (user type 4) are sent without a user id.
    fun isGuestUser(userType: Int): Boolean = userType == co.valmera.app.utils.AppConstants.UserRole.GUEST.value
    // Course detail: yes/no flags and course ids.
    fun isYes(value: Int?): Boolean = value == co.valmera.app.utils.AppConstants.YesNo.YES.value

    /**
     * A null value is neither yes nor no, so isYes and isNo are both false for it.
     */
    fun isNo(value: Int?): Boolean = value == co.valmera.app.utils.AppConstants.YesNo.NO.value

    /** A course id names a course when it is set and positive. */
    fun isCourseIdValid(courseId: Int?): Boolean = courseId != null && courseId > 0
    // Attachments: a string that is set and not blank.
    fun isValidString(value: String?): Boolean = !value.isNullOrBlank()

    // Sign-up and sharing sheets: mobile number check, showing a view.
    fun isValidMobileNumber(number: String?): Boolean = number != null && number.matches(Regex("[6-9][0-9]{9}"))

    /**
     * A null view is ignored. GONE, unlike INVISIBLE, also frees the view's space. With no flag
     * given, the view is shown.
     */
    fun showOrGone(view: android.view.View?, show: Boolean = true) {
        view?.visibility = if (show) android.view.View.VISIBLE else android.view.View.GONE
    }
    // Live recordings (livestream): download and delete kinds.
    /** Whether an offline item of this status can be downloaded: none is stored (-1). */
    fun isDownloadable(status: Int): Boolean = status == -1

    /** The delete kind of a live recording: true for an Agora class (isAgora 1), else a video. */
    fun getDeleteType(isAgora: Int?): Boolean = isAgora == 1
}

// Tutor batches list: view helpers as extensions.
fun Boolean.toVisibility(): Int = ViewUtils.visibilityOf(this)

/**
 * Null is never greater than anything.
 */
fun Int?.isGreaterThan(other: Int): Boolean = this != null && this > other

fun Any?.isNotNull(): Boolean = this != null
