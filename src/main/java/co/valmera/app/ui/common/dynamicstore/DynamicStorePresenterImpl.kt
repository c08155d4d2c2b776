/*
 * Requests the store's tabs by sending a JSON body with a query and its variables, on the io
 * scheduler. The result goes to the view on the ui scheduler. A failure shows the retry layout
 * with the query packed in a bundle under a tag, and onRetry unpacks that bundle to repeat the
 * same request. Both handlers skip the view once it is detached.
 */
package co.valmera.app.ui.common.dynamicstore

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Fetches the store's tabs for a tab query, with the same body as the cards' requests, and offers a retry when
 * the call fails.
 */
class DynamicStorePresenterImpl<V : DynamicStoreView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DynamicStorePresenter<V> {

    /**
     * Builds {"query": tabQuery, "variables": {"token": accessToken, "studentId": id}}. The
     * studentId key is added only when isStudent, and its value is sent as a string.
     */
    override fun setTabQuery(tabQuery: String) {
        val body = JsonObject()
        body.addProperty("query", tabQuery)
        body.add("variables", JsonObject().apply {
            addProperty("token", dataManager.accessToken)
            if (isStudent) addProperty("studentId", dataManager.studentId.toString())
        })
        compositeDisposable.add(
            dataManager.postStoreTabs(body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    mvpView.setProgressVisible(false)
                    mvpView.showTabs(response.data?.withAuth?.tabs)
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView.setProgressVisible(false)
                    // The bundle carries the query, so onRetry can resend it without any other
                    // saved state.
                    mvpView.showRetryLayout(Bundle().apply { putString(TAB_QUERY, tabQuery) }, FETCH_TABS_API)
                })
        )
    }

    override fun onRetry(bundle: Bundle?, apiTag: String?) {
        // Any other tag, a null bundle or a bundle without the query does nothing.
        if (apiTag == FETCH_TABS_API) bundle?.getString(TAB_QUERY)?.let { setTabQuery(it) }
    }

    companion object {
        const val FETCH_TABS_API = "FETCH_STORE_TABS_API"
        private const val TAB_QUERY = "TAB_QUERY"
    }
}
