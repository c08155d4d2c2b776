package co.valmera.app.data.model.videostore.storetabs

/**
 * The answer of the store tabs call: the tabs in display order.
 */
data class StoreTabsModel(
    var tabs: ArrayList<TabModel>? = null
)
