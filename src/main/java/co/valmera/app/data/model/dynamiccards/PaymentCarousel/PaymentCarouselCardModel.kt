package co.valmera.app.data.model.dynamiccards.PaymentCarousel

import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterItemModel

/**
 * A carousel of payments with a call to action.
 */
class PaymentCarouselCardModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var cta: EmblemModel? = null,
    var items: ArrayList<ListingWithoutFilterItemModel>? = null
)
