package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.dynamiccards.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder

/** CAROUSEL_CARDS_WITH_TEXT_1 (carousel_text_1): pages of text cards; a tap on a page opens its link. */
open class CarouselTextOneCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    /**
     * Content of another type throws ClassCastException at the cast. Null content binds an empty
     * header and no pages.
     */
    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as CarouselCardsWithTextModel?
        bindPages(model?.title, model?.viewAll, model?.cards)
    }
}

/** CAROUSEL_CARDS_WITH_TEXT_2: the same pages in the carousel_text_2 layout. */
class CarouselTextTwoCardViewHolder(itemView: View, viewType: Int, mContext: Context) : CarouselTextOneCardViewHolder(itemView, viewType, mContext)

/** CAROUSEL_CARDS_WITH_TEXT_3: the same pages in the carousel_text_3 layout. */
class CarouselTextThreeCardViewHolder(itemView: View, viewType: Int, mContext: Context) : CarouselTextOneCardViewHolder(itemView, viewType, mContext)

/** CAROUSEL_EVENTS (upcoming_events_cards): pages of upcoming events, their date and time in the first footer. */
class UpcomingEventsCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    /**
     * Content that is not a CarouselEventsModel throws ClassCastException. Null content binds no
     * pages.
     */
    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as CarouselEventsModel?
        bindPages(model?.title, model?.viewAll, model?.events)
    }
}
