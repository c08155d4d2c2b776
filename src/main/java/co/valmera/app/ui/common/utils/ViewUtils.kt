package co.valmera.app.ui.common.utils

/**
 * View helpers of the common screens.
 */
object ViewUtils {

    // Analytics (UserPropertiesHelper): guests (user type 4) are sent without a user id.
    fun isGuestUser(userType: Int): Boolean = userType == 4
    // Course detail (issue 7): yes/no flags and course ids.
    fun isYes(value: Int?): Boolean = value == co.valmera.app.utils.AppConstants.YesNo.YES.value

    fun isNo(value: Int?): Boolean = value == co.valmera.app.utils.AppConstants.YesNo.NO.value

    /** A course id names a course when it is set and positive. */
    fun isCourseIdValid(courseId: Int?): Boolean = courseId != null && courseId > 0
}
