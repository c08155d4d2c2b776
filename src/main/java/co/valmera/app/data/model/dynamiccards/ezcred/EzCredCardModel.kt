package co.valmera.app.data.model.dynamiccards.ezcred

import co.valmera.app.data.model.dynamiccards.EmblemModel

/**
 * A credit offer card; emblem1 is its dismiss icon.
 */
class EzCredCardModel(
    var title: String? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var headingIcon: String? = null,
    var imageUrl: String? = null,
    var bgImageUrl: String? = null,
    var emblem: EmblemModel? = null,
    var emblem1: EmblemModel? = null
)
