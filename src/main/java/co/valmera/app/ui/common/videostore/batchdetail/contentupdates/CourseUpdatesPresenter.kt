/*
 * Presenter contract for loading a course's updates and accepting them by course id.
 */
package co.valmera.app.ui.common.videostore.batchdetail.contentupdates

import co.valmera.app.ui.base.MvpPresenter

interface CourseUpdatesPresenter<V : CourseUpdatesView> : MvpPresenter<V> {
    fun fetchCourseUpdates(courseId: Int)
    fun acceptUpdates(courseId: Int)
}
