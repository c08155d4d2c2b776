package co.valmera.app.data.model.videostore.storetabs

/**
 * One tab of the video store: its title and the category whose courses it lists.
 */
data class TabModel(
    var tabName: String? = null,
    var tabCategory: String? = null
)
