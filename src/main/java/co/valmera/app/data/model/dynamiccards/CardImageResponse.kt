package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * One image of a carousel card; type "VIDEO" shows a play icon.
 */
class CardImageResponse(
    var type: String? = null,
    var src: String? = null,
    var heading: String? = null,
    var bgImage: String? = null,
    var cta: EmblemModel? = null,
    var deeplink: DeeplinkModel? = null
)
