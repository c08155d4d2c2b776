package co.valmera.app.ui.common.dynamicstore

import android.os.Bundle
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsModel
import co.valmera.app.ui.base.MvpView

/**
 * The dynamic store screen as its presenter sees it: the tabs to show, the retry layout after a failed call and
 * the progress while the tabs load.
 */
interface DynamicStoreView : MvpView {

    /**
     * Null when the response carried no tabs.
     */
    fun showTabs(tabs: ArrayList<DynamicStoreTabsModel>?)

    /**
     * The bundle and tag are meant to come back unchanged to the presenter's onRetry.
     */
    fun showRetryLayout(bundle: Bundle, apiTag: String)

    fun setProgressVisible(visible: Boolean)
}
