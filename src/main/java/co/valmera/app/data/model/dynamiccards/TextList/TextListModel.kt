package co.valmera.app.data.model.dynamiccards.TextList

import co.valmera.app.data.model.dynamiccards.ViewAllModel
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextItemModel

/** The text list card: lines of text, each leading somewhere. */
class TextListModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var items: ArrayList<StaggeredTextItemModel>? = null
)
