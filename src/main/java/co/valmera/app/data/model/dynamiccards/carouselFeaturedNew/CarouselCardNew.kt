package co.valmera.app.data.model.dynamiccards.carouselFeaturedNew

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * A carousel of images with descriptions.
 */
class CarouselCardNew(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var content: ArrayList<Content>? = null
) {

    /** One image with its description, and where a tap leads. */
    class Content(
        var imageUrl: String? = null,
        var heading: String? = null,
        var description: String? = null,
        var deeplink: DeeplinkModel? = null
    )
}
