package co.valmera.app.ui.common.utils

/**
 * View helpers of the common screens.
 */
object ViewUtils {

    /** Whether a 0/1 flag is on. */
    @JvmStatic
    fun isEnabled(value: Int?): Boolean = value == 1
    // Analytics (UserPropertiesHelper): guests (user type 4) are sent without a user id.
    fun isGuestUser(userType: Int): Boolean = userType == 4
    // Course detail (issue 7): yes/no flags and course ids.
    fun isYes(value: Int?): Boolean = value == co.valmera.app.utils.AppConstants.YesNo.YES.value

    fun isNo(value: Int?): Boolean = value == co.valmera.app.utils.AppConstants.YesNo.NO.value

    /** A course id names a course when it is set and positive. */
    fun isCourseIdValid(courseId: Int?): Boolean = courseId != null && courseId > 0
    // Attachments (issue 11): a string that is set and not blank.
    fun isValidString(value: String?): Boolean = !value.isNullOrBlank()

    // Sign-up and sharing sheets (issue 15): mobile number check, text presence, showing a view.
    fun isValidMobileNumber(number: String?): Boolean = number != null && number.matches(Regex("[6-9][0-9]{9}"))

    fun hasText(text: String?): Boolean = !text.isNullOrBlank()

    fun showOrGone(view: android.view.View?, show: Boolean = true) {
        view?.visibility = if (show) android.view.View.VISIBLE else android.view.View.GONE
    }
}
