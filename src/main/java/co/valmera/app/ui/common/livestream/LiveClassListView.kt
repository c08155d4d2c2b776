package co.valmera.app.ui.common.livestream

import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.ui.base.MvpView

interface LiveClassListView: MvpView {
    /**
     * isClear echoes the fetch that produced this page. True means it was fetched from offset 0.
     */
    fun showLiveClasses(response: LiveClassListingResponse, isClear: Boolean)

    /** Reloads the list from its first page, e.g. after a recording was deleted. */
    fun onRefreshRequested()

    fun showRefreshing()

    fun hideRefreshing()

    /** Shows a failed call's message, if any. */
    fun showError(message: String?) {
        if (message != null) showMessage(message)
    }
}
