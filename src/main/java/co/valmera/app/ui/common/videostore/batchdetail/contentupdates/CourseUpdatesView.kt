/*
 * Callbacks through which the presenter delivers fetched updates, or null after a failed fetch,
 * and reports accepted updates.
 */
package co.valmera.app.ui.common.videostore.batchdetail.contentupdates

import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import co.valmera.app.ui.base.MvpView

interface CourseUpdatesView : MvpView {
    fun onCourseUpdatesFetched(response: GetCourseUpdatesModel.CourseUpdateBaseModel?)
    fun onUpdatesAccepted()
}
