package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A "continue learning" page: the content and how far the user got.
 */
class ContentResponseModel(
    var heading: String? = null,
    var subHeading: String? = null,
    var progress: Int = 0,
    var icon: String? = null,
    var imageUrl: String? = null,
    var deeplink: DeeplinkModel? = null
)
