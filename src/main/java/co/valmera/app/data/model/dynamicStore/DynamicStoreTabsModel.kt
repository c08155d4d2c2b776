package co.valmera.app.data.model.dynamicStore

/**
 * A store tab: its name, the query of its cards, whether it shows the search bar and its category.
 */
class DynamicStoreTabsModel(
    var name: String? = null,
    var query: String? = null,
    var showSearch: Boolean = false,
    var tabCategoryId: String? = null
)
