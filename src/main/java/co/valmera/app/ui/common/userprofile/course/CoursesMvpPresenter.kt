/*
 * Presenter calls for the Courses tab: a paged list, or one user's courses.
 */
package co.valmera.app.ui.common.userprofile.course

import co.valmera.app.ui.base.MvpPresenter

/**
 * Extends MvpPresenter, so onAttach and onDetach bracket these calls.
 */
interface CoursesMvpPresenter<V : CoursesMvpView> : MvpPresenter<V> {
    /**
     * CoursesFragment calls this with both values null when the metadata has no user id.
     */
    fun loadCourses(page: Int?, limit: Int?)
    /**
     * CoursesFragment sends -1 here when the tab has no category.
     */
    fun loadUserCourses(userId: Int, tabCategory: Int)
}
