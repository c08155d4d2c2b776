package co.valmera.app.data.model.dynamiccards.ActionCarousel

import co.valmera.app.data.model.dynamiccards.ViewAllModel
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextItemModel

/** The major actions card: a row of actions, each a label that leads somewhere. */
class ActionCarouselModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var items: ArrayList<StaggeredTextItemModel>? = null
)
