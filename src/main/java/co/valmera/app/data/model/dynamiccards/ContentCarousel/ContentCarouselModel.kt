package co.valmera.app.data.model.dynamiccards.ContentCarousel

import co.valmera.app.data.model.dynamiccards.CardImageResponse
import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * A carousel of content thumbnails.
 */
class ContentCarouselModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var images: ArrayList<CardImageResponse>? = null
)
