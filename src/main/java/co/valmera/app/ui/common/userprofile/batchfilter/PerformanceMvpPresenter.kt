package co.valmera.app.ui.common.userprofile.batchfilter

import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.base.MvpPresenter

/**
 * Presenter contract for the profile performance screen, bound to a view of type V.
 */
interface PerformanceMvpPresenter<V : PerformanceMvpView> : MvpPresenter<V> {

    fun getPerformance(userId: Int?, tabCategoryId: Int?, subTabCategoryId: Int?)

    /**
     * All arguments may be null; the batch, course and test-type filters are passed as sets of ids.
     */
    fun getFilteredPerformance(userId: Int?, tabCategoryId: Int?, subTabCategoryId: Int?, batchIds: HashSet<Int>?, courseIds: HashSet<Int>?, startTime: String?, endTime: String?, testType: HashSet<Int>?)

    /**
     * SubTabFragment calls this from the header's filter tap.
     */
    fun getBatches(userId: Int?, tabCategoryId: Int?)

    fun getCourses(userId: Int?, tabCategoryId: Int?)

    /**
     * SubTabFragment passes the list it receives in showBatches here, to build the filter sheet.
     */
    fun openBatchSheet(progresses: List<BatchProgressModel>)
}
