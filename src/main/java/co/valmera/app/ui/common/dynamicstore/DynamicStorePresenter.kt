package co.valmera.app.ui.common.dynamicstore

import co.valmera.app.ui.base.MvpPresenter

/**
 * Presenter for the dynamic store screen, bound to a view of type DynamicStoreView.
 */
interface DynamicStorePresenter<V : DynamicStoreView> : MvpPresenter<V> {

    /**
     * Sends the tab query used to fetch the store's tabs.
     */
    fun setTabQuery(tabQuery: String)

}
