package co.valmera.app.data.model.dynamiccards.Info

import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * An info card (INFO_1, INFO_2).
 */
class InfoTwoModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var imageUrl: String? = null,
    var bgImageUrl: String? = null,
    var emblem: EmblemModel? = null
)
