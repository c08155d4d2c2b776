package co.valmera.app.data.model.dynamiccards.StaggeredText

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A chip of a staggered-text card.
 */
class StaggeredTextItemModel(
    var heading: String? = null,
    var color: String? = null,
    var deeplink: DeeplinkModel? = null
)
