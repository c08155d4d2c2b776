package co.valmera.app.data.model.dynamiccards.StaggeredText

import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * Chips of text, each a link.
 */
class StaggeredTextModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var items: ArrayList<StaggeredTextItemModel>? = null
)
