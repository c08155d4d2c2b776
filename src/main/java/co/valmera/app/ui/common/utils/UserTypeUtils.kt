package co.valmera.app.ui.common.utils

import co.valmera.app.ui.base.BasePresenter

/**
 * Who the user is (the user type kept in UserPrefs) and what follows from it.
 */
object UserTypeUtils {

    /** Clicks are tracked for signed-in students, parents and tutors. */
    fun shouldTrackClicks(userType: Int): Boolean =
        userType == BasePresenter.USER_TYPE_STUDENT || userType == BasePresenter.USER_TYPE_PARENT ||
            userType == BasePresenter.USER_TYPE_TUTOR
}
