package co.valmera.app.data.model.dynamiccards.inlineVideo

import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * A list of inline videos; the first autoplays when autoPlay is 1.
 */
class InlineVideoModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var autoPlay: Int? = null,
    var contents: ArrayList<co.valmera.app.data.model.videostore.content.ContentBaseModel>? = null
)
