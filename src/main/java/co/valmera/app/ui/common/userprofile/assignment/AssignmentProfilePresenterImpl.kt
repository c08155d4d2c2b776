/*
 * Fetches a student's assignments, batches and courses on the io scheduler and hands each result
 * to the view on the ui scheduler. Each call returns at once when no view is attached or the
 * student id is null. The subscriptions go into the shared CompositeDisposable. Every callback
 * checks isViewAttached again before touching the view, so a late answer after onDetach is
 * dropped. getAssignments and getFilteredAssignments share one loader and differ only in the batch
 * set and the filtered flag.
 */
package co.valmera.app.ui.common.userprofile.assignment

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads a student's assignments (all, or those of chosen batches) and the student's batches and courses to filter by.
 * The profile call filters by batch; courses, dates and extra filters are not sent.
 */
class AssignmentProfilePresenterImpl<V : AssignmentProfileView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AssignmentProfilePresenter<V> {

    /**
     * Unfiltered: no batch list, and an empty answer goes to showNoData.
     */
    override fun getAssignments(studentId: Int?, type: Int?) = load(studentId, type, null, false)

    override fun getFilteredAssignments(studentId: Int?, type: Int?, selectedBatches: HashSet<Int>?, selectedCourses: HashSet<Int>?,
                                        startDate: String?, endDate: String?, extraFilterIds: HashSet<Int>?) =
        load(studentId, type, selectedBatches, true)

    /**
     * A null type is sent as -1.
     */
    private fun load(studentId: Int?, type: Int?, batches: HashSet<Int>?, filtered: Boolean) {
        if (!isViewAttached || studentId == null) return
        // Only this loader shows the loading indicator. It is hidden on success; on failure the
        // view gets showNoData instead.
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getAssignments(dataManager.orgName, studentId, type ?: -1, DateUtils.toList(batches))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                val list = it.data.responseData
                when {
                    // A filtered answer always goes to showFilteredAssignments, even when it is
                    // empty, so the filter's dot is refreshed; the empty check applies only to
                    // unfiltered loads.
                    filtered -> mvpView.showFilteredAssignments(list)
                    list.isEmpty() -> mvpView.showNoData()
                    else -> mvpView.showAssignments(list)
                }
            }, {
                if (!isViewAttached) return@subscribe
                mvpView.showNoData()
                // Errors that are not RetrofitException reach handleError as null.
                handleError(it as? RetrofitException, null, "API_FETCH_ASSIGNMENTS")
            }))
    }

    /**
     * No loading indicator here. A null at any step from data to courses skips showCourses without
     * an error.
     */
    override fun getCourses(studentId: Int?, type: Int?) {
        if (!isViewAttached || studentId == null) return
        compositeDisposable.add(dataManager.getPerformanceCourses(dataManager.orgName, studentId, type ?: -1)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (isViewAttached) response.data?.responseData?.courses?.let { mvpView.showCourses(it) }
            }, { if (isViewAttached) handleError(it as? RetrofitException, null, "API_FETCH_ASSIGNMENT_COURSES") }))
    }

    /**
     * The answer feeds the view's batch sheet; when studentId is null no sheet is opened.
     */
    override fun getBatchProgress(studentId: Int?, type: Int?) {
        if (!isViewAttached || studentId == null) return
        compositeDisposable.add(dataManager.getTabProgress(dataManager.orgName, studentId, type ?: -1)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ if (isViewAttached) mvpView.showBatchProgress(it.data.responseData) },
                { if (isViewAttached) handleError(it as? RetrofitException, null, "API_FETCH_ASSIGNMENT_BATCHES") }))
    }
}
