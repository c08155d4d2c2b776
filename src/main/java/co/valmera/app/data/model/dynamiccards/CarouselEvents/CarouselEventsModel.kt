package co.valmera.app.data.model.dynamiccards.CarouselEvents

import co.valmera.app.data.model.dynamiccards.ViewAllModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel

/** The upcoming events card: pages of events (heading, subheading, date in footer1). */
class CarouselEventsModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var events: ArrayList<CardResponseModel>? = null
)
