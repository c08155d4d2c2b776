/*
 * What the Courses tab presenter calls back: the loaded courses or the empty state.
 */
package co.valmera.app.ui.common.userprofile.course

import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.ui.base.MvpView

interface CoursesMvpView : MvpView {
    /**
     * The data may be null; CoursesFragment then clears its rows and adds none.
     */
    fun showCourses(courses: CoursesTabResponse.ResponseData?)
    /**
     * CoursesFragment clears its rows and shows the empty text.
     */
    fun showEmptyState()
}
