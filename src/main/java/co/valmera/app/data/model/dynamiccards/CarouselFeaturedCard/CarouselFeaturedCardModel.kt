package co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard

import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCardContentModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * An image carousel of featured courses.
 */
class CarouselFeaturedCardModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var images: ArrayList<CarouselFeaturedCardContentModel>? = null
)
