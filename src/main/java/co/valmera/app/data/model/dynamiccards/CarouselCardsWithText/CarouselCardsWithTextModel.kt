package co.valmera.app.data.model.dynamiccards.CarouselCardsWithText

import co.valmera.app.data.model.dynamiccards.ViewAllModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel

/** The text carousels 1-3: pages of heading, subheading, footers and emblems. */
class CarouselCardsWithTextModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var cards: ArrayList<CardResponseModel>? = null
)
