package co.valmera.app.data.model.dynamiccards.FocusContent

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * One content in focus; type "VIDEO" shows a play icon.
 */
class FocusContentModel(
    var title: String? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var type: String? = null,
    var bgImageUrl: String? = null,
    var deeplink: DeeplinkModel? = null
)
