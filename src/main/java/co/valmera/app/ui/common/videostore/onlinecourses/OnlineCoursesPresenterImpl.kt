/*
 * Loads pages of online courses for the online courses view and keeps the paging state between
 * calls. getOnlineCourses builds the query, requests a page on the io scheduler and hands results
 * or errors to the view on the ui scheduler, skipping both when the view is detached. offset and
 * hasMore advance only after full pages, and resetOffset restarts them on a refresh. onRetry
 * reissues a failed load from the values saved in the error bundle plus the last tab id.
 */
package co.valmera.app.ui.common.videostore.onlinecourses

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Disposables go into the injected CompositeDisposable held by BasePresenter, and mvpView is the
 * attached view.
 */
class OnlineCoursesPresenterImpl <V: OnlineCoursesView> @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
        dataManager,
        schedulerProvider,
        compositeDisposable
), OnlineCoursesPresenter<V> {

    private var offset = 0
    private var limit = 20
    override var hasMore: Boolean = true
    override var loading = false
    /**
     * Remembered from the last call because the retry bundle does not hold the tab id.
     */
    private var tabCategoryId: String? = null

    override fun getOnlineCourses(isRefresh: Boolean, tabCategoryId: String?, searchQuery: String?, branchId: Int?, filterInput: HashSet<Int>, categoryInput: HashSet<Int>) {
        this.tabCategoryId = tabCategoryId
        mvpView.showLoading()
        loading = true

        if(isRefresh)
            resetOffset()

        // A set is sent as its toString without spaces, so {3, 7} goes out as "[3,7]" in the set's
        // iteration order; an empty set sends null.
        val filterIds = if(filterInput.size == 0) null else filterInput.toString().replace(" ", "")
        val categoryIds = if(categoryInput.size == 0) null else categoryInput.toString().replace(" ", "")

        // When there is a search query, branch, filters and categories are all sent as null, so a
        // search is not narrowed by them.
        compositeDisposable.add( dataManager.getOnlineCourses(dataManager.orgName, tabCategoryId, searchQuery, if(searchQuery != null) null else branchId, if(searchQuery != null) null else filterIds, if(searchQuery != null) null else categoryIds, limit, offset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { courseListModel ->
                            if(!isViewAttached){
                                // A result for a detached view is dropped without advancing offset
                                // or hasMore.
                                return@subscribe
                            } else {
                                // Elvis binds before <, so a null list counts as 0; with limit 20,
                                // a page of 20 courses moves offset to 20, and 0 to 19 courses set
                                // hasMore false.
                                if (courseListModel.courseList.courses?.size ?: 0 < limit) {
                                    this.hasMore = false
                                } else {
                                    this.hasMore = true
                                    offset += limit
                                }
                                mvpView.hideLoading()
                                mvpView.showCourses(isRefresh, courseListModel.courseList)
                            }
                        },
                        {
                            if(!isViewAttached){
                                return@subscribe
                            } else {
                                mvpView.hideLoading()
                                val e = it as? RetrofitException
                                // A 406 shows the server's message and builds no retry bundle.
                                if (e?.errorCode == 406) {
                                    mvpView.showError(e.errorMessage)
                                } else {
                                    // The bundle carries the search, branch, filters and categories,
                                    // so a retry repeats this request.
                                    val bundle = Bundle()
                                    bundle.putString("PARAM_SEARCH_QUERY", searchQuery)
                                    // The branch is stored only when present, and onRetry checks
                                    // for the key, so a missing branch comes back as null rather
                                    // than 0.
                                    branchId?.let { bundle.putInt("PARAM_BRANCH_ID", it) }
                                    bundle.putIntegerArrayList("PARAM_FILTER_INPUT", ArrayList(filterInput))
                                    bundle.putIntegerArrayList("PARAM_CATEGORY_INPUT", ArrayList(categoryInput))
                                    handleApiError(e, bundle, "API_GET_ONLINE_COURSES")
                                }
                            }
                        }
                )
        )
    }

    /**
     * Called only for a refresh, before the request is made.
     */
    private fun resetOffset() {
        offset = 0
        hasMore = true
    }

    /**
     * Any other error code is ignored.
     */
    override fun onRetry(bundle: Bundle?, errorCode: String?) {
        when (errorCode) {
            "API_GET_ONLINE_COURSES" -> {
                // A retry reloads from offset 0 in the last tab, with the failed request's search,
                // branch, filters and categories.
                getOnlineCourses(true, tabCategoryId, bundle?.getString("PARAM_SEARCH_QUERY"),
                        bundle?.takeIf { it.containsKey("PARAM_BRANCH_ID") }?.getInt("PARAM_BRANCH_ID"),
                        HashSet(bundle?.getIntegerArrayList("PARAM_FILTER_INPUT").orEmpty()),
                        HashSet(bundle?.getIntegerArrayList("PARAM_CATEGORY_INPUT").orEmpty()))
            }
        }
    }
}
