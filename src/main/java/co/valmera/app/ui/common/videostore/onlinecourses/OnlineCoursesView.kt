package co.valmera.app.ui.common.videostore.onlinecourses

import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.ui.base.MvpView

/**
 * The view receives pages of courses and 406 error messages from the presenter.
 */
interface OnlineCoursesView : MvpView{
    /**
     * isRefresh true means the list should be replaced rather than appended.
     */
    fun showCourses(isRefresh: Boolean, courseList: CourseListModel.CourseList?)
    fun showError(errorMessage: String)
}
