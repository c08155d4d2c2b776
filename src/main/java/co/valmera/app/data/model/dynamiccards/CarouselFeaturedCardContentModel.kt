package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A featured course of an image carousel: thumbnail, price footer and tag.
 */
class CarouselFeaturedCardContentModel(
    var url: String? = null,
    var starUrl: String? = null,
    var footer: Footer? = null,
    var tag: TagModel? = null,
    var deeplink: DeeplinkModel? = null
) {

    /**
     * The price footer under the thumbnail: a heading, the price and its colour, a struck-through
     * price and a percentage.
     */
    class Footer(
        var heading: String? = null,
        var priceText: String? = null,
        var priceTextColor: String? = null,
        var strikeThroughPriceText: String? = null,
        var percentageText: String? = null
    )
}
