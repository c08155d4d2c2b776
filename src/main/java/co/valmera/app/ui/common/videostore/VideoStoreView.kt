package co.valmera.app.ui.common.videostore

import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.MvpView

/**
 * The video store screen: its tabs, the no-connection state and the survey of the screen.
 */
interface VideoStoreView : MvpView {
    /** Loads the store: the tabs, then the survey. */
    fun startSurvey()
    /**
     * The tab list may be null.
     */
    fun showTabs(tabsInfo: ArrayList<TabModel>?)
    /**
     * The message falls back to "No internet connection" when the error has none.
     */
    fun showNoConnection(msg: String)
    /**
     * Gets an empty string when the answer had no hash.
     */
    fun onSurveyHashReceived(hash: String)
}
