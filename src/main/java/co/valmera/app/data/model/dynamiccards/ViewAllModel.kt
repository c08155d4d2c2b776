package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A card's "view all" link.
 */
class ViewAllModel(
    var text: String? = null,
    var deeplink: DeeplinkModel? = null
)
