package co.valmera.app.ui.common.livestream

import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.ui.base.MvpView

interface LiveClassListView: MvpView {
    /**
     * isClear echoes the fetch that produced this page. True means it was fetched from offset 0.
     */
    fun showLiveClasses(response: LiveClassListingResponse, isClear: Boolean)

    fun onLiveClassDeleted()
}
