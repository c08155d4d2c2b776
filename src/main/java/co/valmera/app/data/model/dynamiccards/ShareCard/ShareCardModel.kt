package co.valmera.app.data.model.dynamiccards.ShareCard

import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * A share / call-to-action card (SHARE, SHARE_APP_NEW, SIMPLE_CTA_HEADING).
 */
class ShareCardModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var imageUrl: String? = null,
    var bgImageUrl: String? = null,
    var emblem1: EmblemModel? = null,
    var emblem2: EmblemModel? = null
)
