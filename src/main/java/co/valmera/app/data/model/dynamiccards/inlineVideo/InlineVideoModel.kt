package co.valmera.app.data.model.dynamiccards.inlineVideo

import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * A list of inline videos; its contents come with the inline player (issue 5).
 */
class InlineVideoModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var autoPlay: Int? = null
)
