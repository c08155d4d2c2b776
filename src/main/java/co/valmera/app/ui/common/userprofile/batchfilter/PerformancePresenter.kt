/*
 * Loads a user's performance summary, filtered performance, batches and courses through
 * DataManager. Each request runs on the I/O scheduler and delivers its result on the UI thread to
 * the attached view. Every load first checks that a view is attached and that its ids are
 * non-null, and each callback checks again before touching the view. On failure the request's
 * arguments are packed into a Bundle and passed to handleError with one of the companion tags.
 * handleFetchAction later receives that Bundle and tag and calls the matching load again, so the
 * keys written in each error handler must match the keys read there.
 */
package co.valmera.app.ui.common.userprofile.batchfilter

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.TabListResponseDataModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class PerformancePresenter<V : PerformanceMvpView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PerformanceMvpPresenter<V> {

    /**
     * Each tag names one retryable request: the load methods pass it to handleError, and
     * handleFetchAction switches on it to pick which load to repeat.
     */
    companion object {
        const val FETCH_PERFORMANCE_FILTER_BATCH_DETAIL = "FETCH_PERFORMANCE_FILTER_BATCH_DETAIL"
        const val API_FETCH_PERFORMANCE_TABS = "API_FETCH_PERFORMANCE_TABS"
        const val API_FETCH_PERFORMANCE_BATCHES_DATA = "API_FETCH_PERFORMANCE_BATCHES_DATA"
        const val API_FETCH_PERFORMANCE_COURSE_DATA = "API_FETCH_PERFORMANCE_COURSE_DATA"
    }


    /**
     * Runs the base handling first, then rebuilds the arguments from the Bundle. With a null
     * Bundle every argument is null and the load stops at its null check. With a Bundle that lacks
     * an int key, getInt yields 0, which passes that check. A tag not listed here gets only the
     * base call.
     */
    override fun handleFetchAction(bundle: Bundle?, errorFrom: String?) {
        super.handleFetchAction(bundle, errorFrom)
        when (errorFrom) {
            // The three id sets are cast to HashSet<Int>?, so a set stored as null (or a missing
            // Bundle or key) is passed on as null, as the first request had it.
            FETCH_PERFORMANCE_FILTER_BATCH_DETAIL -> {
                getFilteredPerformance(
                    bundle?.getInt("EXTRA_USER_ID"), bundle?.getInt("EXTRA_TAB_CATEGORY_ID"),
                    bundle?.getInt("EXTRA_SUB_TAB_CATEGORY_ID"), bundle?.getSerializable(
                        "EXTRA_BATCHES_ID"
                    ) as HashSet<Int>?, bundle?.getSerializable(
                        "EXTRA_COURSES_ID"
                    ) as HashSet<Int>?, bundle?.getString(
                        "EXTRA_STARTTIME_ID"
                    ), bundle?.getString("EXTRA_ENDTIME_ID"), bundle?.getSerializable(
                        "EXTRA_TESTTYPE_ID"
                    ) as HashSet<Int>?
                )
            }
            API_FETCH_PERFORMANCE_TABS -> {
                getPerformance(
                    bundle?.getInt("EXTRA_USER_ID"), bundle?.getInt("EXTRA_TAB_CATEGORY_ID"),
                    bundle?.getInt("EXTRA_SUB_TAB_CATEGORY_ID")
                )

            }
            API_FETCH_PERFORMANCE_BATCHES_DATA -> {
                getBatches(bundle?.getInt("EXTRA_USER_ID"), bundle?.getInt("EXTRA_TAB_CATEGORY_ID"))
            }
            API_FETCH_PERFORMANCE_COURSE_DATA -> {
                getCourses(bundle?.getInt("EXTRA_USER_ID"), bundle?.getInt("EXTRA_TAB_CATEGORY_ID"))
            }
        }
    }

    /**
     * Fetches the unfiltered summary for one tab and sub-tab; it does not show a loading indicator
     * itself but hides one when the request completes.
     */
    override fun getPerformance(userId: Int?, tabCategoryId: Int?, subTabCategoryId: Int?) {
        if (!isViewAttached()) {
            return
        }
        // Any null id ends the call with no request and no change to the view.
        if (userId == null || tabCategoryId == null || subTabCategoryId == null) return

        // The subscription goes into the presenter's CompositeDisposable so it can be disposed
        // along with the presenter's other requests.
        compositeDisposable.add(dataManager.getPerformanceSummary(
            dataManager.getOrgName(), userId, tabCategoryId, subTabCategoryId
        ).subscribeOn(schedulerProvider.ioThread()).observeOn(
            schedulerProvider.uiThread()
        ).subscribe({ performance: PerformanceResponseModel ->

            if (!isViewAttached()) {
                return@subscribe
            }
            // The view may have detached while the request ran, hence the repeated attach check;
            // after it, loading is hidden before either outcome is shown.
            mvpView.hideLoading()
            // A performanceData list of size 0 shows the empty state instead of the result.
            if (performance.data.performanceData.size > 0) {
                mvpView.showPerformance(performance)
            } else {
                mvpView.showEmptyState()
            }
        }) {

            if (!isViewAttached()) {
                return@subscribe
            }
            mvpView.hideLoading()
            // Only a RetrofitException whose errorCode is not 406 reaches handleError; a 406 or
            // any other throwable only hides loading, with no retry or message from this method.
            if (it is RetrofitException) {
                when {

                    it.errorCode!! != 406 -> {
                        val bundle = Bundle()
                        bundle.putInt("EXTRA_USER_ID", userId)
                        bundle.putInt("EXTRA_TAB_CATEGORY_ID", tabCategoryId)
                        bundle.putInt("EXTRA_SUB_TAB_CATEGORY_ID", subTabCategoryId)

                        // The tag makes a retry call getPerformance again with the same three ids.
                        handleError(it, bundle, API_FETCH_PERFORMANCE_TABS)
                    }

                }
            }
        }
        )
    }

    /**
     * Loads performance filtered by batches, courses, a time window and test types. Unlike
     * getPerformance, it shows the response even when it is empty.
     */
    override fun getFilteredPerformance(
        userId: Int?,
        tabCategoryId: Int?,
        subTabCategoryId: Int?,
        batchIds: HashSet<Int>?,
        courseIds: HashSet<Int>?,
        startTime: String?,
        endTime: String?,
        testType: HashSet<Int>?
    ) {
        if (!isViewAttached()) {
            return
        }
        // Same guards as getPerformance; the three sets and both times may be null and are
        // forwarded as they are.
        if (userId == null || tabCategoryId == null || subTabCategoryId == null) return
        // Each id set is converted by DateUtils.toList before the call, while the two time strings
        // are passed through unchanged.
        compositeDisposable.add(dataManager.getPerformanceDetails(
            dataManager.getOrgName(),
            userId,
            tabCategoryId,
            subTabCategoryId,
            DateUtils.toList(batchIds),
            DateUtils.toList(courseIds),
            startTime,
            endTime,
            DateUtils.toList(testType)
        ).subscribeOn(schedulerProvider.ioThread()).observeOn(
            schedulerProvider.uiThread()
        ).subscribe({ performance: PerformanceResponseModel ->

            if (!isViewAttached()) {
                return@subscribe
            }
            mvpView.hideLoading()
            mvpView.showPerformance(performance)

        }) {
            if (!isViewAttached()) {
                return@subscribe
            }

            mvpView.hideLoading()
            if (it is RetrofitException) {
                when {
                    // Same 406 rule as getPerformance: only other Retrofit error codes are handed
                    // on for a retry.
                    it.errorCode!! != 406 -> {
                        val bundle = Bundle()
                        bundle.putInt("EXTRA_USER_ID", userId)
                        bundle.putInt("EXTRA_TAB_CATEGORY_ID", tabCategoryId)
                        bundle.putInt("EXTRA_SUB_TAB_CATEGORY_ID", subTabCategoryId)
                        // All eight arguments are saved, the sets as Serializable so
                        // handleFetchAction can cast them back to HashSet<Int>, so a retry repeats
                        // exactly the same filter.
                        bundle.putSerializable("EXTRA_BATCHES_ID", batchIds)
                        bundle.putSerializable("EXTRA_COURSES_ID", courseIds)
                        bundle.putString("EXTRA_STARTTIME_ID", startTime)
                        bundle.putString("EXTRA_ENDTIME_ID", endTime)
                        bundle.putSerializable("EXTRA_TESTTYPE_ID", testType)

                        handleError(it, bundle, FETCH_PERFORMANCE_FILTER_BATCH_DETAIL)
                    }

                }
            }
        }
        )
    }

    /**
     * Maps each progress row, in list order, to a sheet entry carrying only its name and batchId;
     * unlike the loads, it does not check that a view is attached.
     */
    override fun openBatchSheet(progresses: List<BatchProgressModel>) {
        val batches = progresses.map {
            MyBottomSheetDTO(name = it.name, batchId = it.batchId)
        }
        mvpView.showBatchSheet(batches)
    }

    /**
     * Fetches the batch list for one tab; the loading indicator is shown only after both ids pass
     * the null check.
     */
    override fun getBatches(userId: Int?, tabCategoryId: Int?) {
        if (!isViewAttached()) {
            return
        }
        if (userId == null || tabCategoryId == null) return

        mvpView.showLoading()
        compositeDisposable.add(dataManager.getPerformanceBatches(
            dataManager.getOrgName(), userId, tabCategoryId
        ).subscribeOn(schedulerProvider.ioThread()).observeOn(
            schedulerProvider.uiThread()
        ).subscribe({ response: TabListResponseDataModel<BatchProgressModel> ->

            if (!isViewAttached()) {
                return@subscribe
            }
            mvpView.hideLoading()
            // The responseData list is handed to the view as it arrives, including when it is
            // empty.
            mvpView.showBatches(
                response.data.responseData
            )

        }) {

            if (!isViewAttached()) {
                return@subscribe
            }
            mvpView.hideLoading()
            // Unlike the performance loads, every failure here goes to handleError; a throwable
            // that is not a RetrofitException is passed as null, together with the same retry
            // Bundle.
            val bundle = Bundle()
            bundle.putInt("EXTRA_USER_ID", userId)
            bundle.putInt("EXTRA_TAB_CATEGORY_ID", tabCategoryId)

            handleError(it as? RetrofitException, bundle, API_FETCH_PERFORMANCE_BATCHES_DATA)
        }
        )
    }

    /**
     * Fetches the course list for one tab; showLoading is called before the ids are checked.
     */
    override fun getCourses(userId: Int?, tabCategoryId: Int?) {
        if (!isViewAttached()) {
            return
        }
        mvpView.showLoading()
        if (userId == null || tabCategoryId == null) return

        compositeDisposable.add(dataManager.getPerformanceCourses(
            dataManager.getOrgName(), userId, tabCategoryId
        ).subscribeOn(schedulerProvider.ioThread()).observeOn(
            schedulerProvider.uiThread()
        ).subscribe({ response: CoursesTabResponse ->

            if (!isViewAttached()) {
                return@subscribe
            }
            mvpView.hideLoading()
            // Courses are shown only when data, responseData and courses are all non-null;
            // otherwise the view just has loading hidden.
            response.data?.responseData?.courses?.let {
                mvpView.showCourses(it)
            }

        }) {

            if (!isViewAttached()) {
                return@subscribe
            }
            mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putInt("EXTRA_USER_ID", userId)
            bundle.putInt("EXTRA_TAB_CATEGORY_ID", tabCategoryId)
            // Same error handling as getBatches; a retry calls getCourses with the saved ids.
            handleError(it as? RetrofitException, bundle, API_FETCH_PERFORMANCE_COURSE_DATA)
        }

        )
    }

}
