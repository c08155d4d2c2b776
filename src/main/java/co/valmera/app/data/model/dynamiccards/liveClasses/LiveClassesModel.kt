package co.valmera.app.data.model.dynamiccards.liveClasses

import co.valmera.app.data.model.dynamiccards.ViewAllModel
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterItemModel

/** The live classes card: the classes, as listing rows (name, teacher, time, status emblems). */
class LiveClassesModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var items: ArrayList<ListingWithoutFilterItemModel>? = null
)
