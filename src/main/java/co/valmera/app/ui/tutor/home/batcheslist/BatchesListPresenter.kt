/*
 * Loads the tutor's batches page by page through the data manager on the io scheduler and hands
 * each page to the attached view on the ui scheduler. The loading, hasMoreBatches and offset
 * fields are shared paging state: loadBatches reads offset, a full page advances it by LIMIT, and
 * a reset returns it to zero. Callers can poll isLoading and isHasMoreBatches to decide whether to
 * ask for the next page. On failure the request's search, sort and label go into a bundle for
 * handleError, and onRetry with the matching tag replays them from the first page.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BatchesListPresenter<V : BatchesListView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), BatchesListPresenterMvp<V> {

    private var loading = false
    private var hasMoreBatches = false
    /**
     * Index of the first batch in the next request; it only moves forward after a full page
     * arrives.
     */
    private var offset = 0

    companion object {
        /**
         * Page size sent with every request; a page shorter than this ends paging.
         */
        private const val LIMIT = 30
    }

    fun loadBatches(isReset: Boolean, searchQuery: String?, sortType: String?, labelId: Int) {
        if (isViewDetached()) return
        view.showLoading()

        if (isReset) {
            // The reset comes before the request, so the call asks for offset 0; after two full
            // pages offset is 60, and a reset sends 0 instead.
            resetPagination()
        }

        // Cleared in onBatchesLoaded and onBatchesError, so a failed page does not block paging.
        loading = true

        // offset is read when the call is made and changes only in onBatchesLoaded, so the request
        // always uses the value left by the last successful page.
        compositeDisposable.add(
            dataManager.getMyBatches(
                dataManager.accessToken, LIMIT, offset, searchQuery, sortType, null, labelId
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onBatchesLoaded(isReset, it) },
                    { onBatchesError(it, searchQuery, sortType, labelId) }
                )
        )
    }

    private fun onBatchesLoaded(isReset: Boolean, response: BatchesListingModel?) {
        if (isViewAttached.not()) return
        view.hideLoading()

        // A full page means more batches may follow
        response?.totalBatches?.batchList?.let {
            // With 30 items, hasMoreBatches becomes true and offset goes from 0 to 30; with 12
            // items, paging stops and offset stays put. A null list leaves both fields as they
            // were.
            if (it.size < LIMIT) {
                hasMoreBatches = false
            } else {
                hasMoreBatches = true
                offset += LIMIT
            }
        }

        loading = false
        response?.totalBatches?.let {
            // isReset reaches the view unchanged from the loadBatches call that started this
            // request.
            view.showBatches(it, isReset)
        }
    }

    private fun onBatchesError(error: Throwable?, searchQuery: String?, sortType: String?, labelId: Int) {
        if (isViewAttached.not()) return
        view.hideLoading()

        loading = false
        // The bundle carries the search, sort and label, so a retry repeats this request.
        val bundle = Bundle()
        bundle.putString("PARAM_SEARCH_QUERY", searchQuery)
        bundle.putString("PARAM_SORT_TYPE", sortType)
        bundle.putInt("PARAM_LABEL_ID", labelId)
        // Errors that are not a RetrofitException reach handleError as null, and the tag must
        // match the branch in onRetry for a retry to happen.
        handleError(error as? RetrofitException, bundle, "Batch_List_API")
    }

    fun resetPagination() {
        // hasMoreBatches is true right after a reset, before any page has come back.
        hasMoreBatches = true
        offset = 0
    }

    override fun onRetry(bundle: Bundle?, tag: String?) {
        // Other tags are ignored; a null bundle gives a null search and sort and label 0.
        when (tag) {
            "Batch_List_API" -> {
                // A retry reloads from the first page with the failed request's query, sort and
                // label.
                loadBatches(true, bundle?.getString("PARAM_SEARCH_QUERY"), bundle?.getString("PARAM_SORT_TYPE"), bundle?.getInt("PARAM_LABEL_ID") ?: 0)
            }
        }
    }

    fun isHasMoreBatches(): Boolean {
        return hasMoreBatches
    }

    fun isLoading(): Boolean {
        return loading
    }
}
