/*
 * Declares what a performance screen must offer its presenter: batch and course lists, a
 * performance result or an empty state, and a bottom sheet of batch entries, on top of MvpView.
 */
package co.valmera.app.ui.common.userprofile.batchfilter

import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.base.MvpView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO

interface PerformanceMvpView : MvpView {
    fun showBatches(batches: ArrayList<BatchProgressModel>)
    fun showEmptyState()
    fun showPerformance(performanceResponse: PerformanceResponseModel?)
    fun showCourses(courses: ArrayList<CourseModel>)
    fun showBatchSheet(batchSheet: List<MyBottomSheetDTO>)
}
