package co.valmera.app.data.model.dynamiccards.ListingWithoutFilter

import co.valmera.app.data.model.dynamiccards.ViewAllModel

/** The enquiries listing card: its rows. */
class ListingWithoutFilterModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var items: ArrayList<ListingWithoutFilterItemModel>? = null
)
