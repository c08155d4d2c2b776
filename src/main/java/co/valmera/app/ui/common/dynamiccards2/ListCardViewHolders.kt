/*
 * Six view holders that each set their layout manager once in init. On every bind they set the
 * header through bindHeader and replace the recycler's adapter with a new one built from the bound
 * model. MajorActions and TextList share StaggeredTextAdapter, and Enquiries and LiveClasses share
 * ListingWithoutFilterAdapter. A change to either adapter therefore affects two card types. All
 * six read their model by casting the card's data to one type, so null data binds an empty header
 * and an adapter given null items.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.dynamiccards.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.dynamiccards.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.dynamiccards.TextList.TextListModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.liveClasses.LiveClassesModel
import co.valmera.app.data.model.dynamiccards.statsTilesCards.StatsTilesData
import co.valmera.app.ui.common.cards.AdvertisementCardAdapter
import co.valmera.app.ui.common.cards.ListingWithoutFilterAdapter
import co.valmera.app.ui.common.cards.StaggeredTextAdapter
import co.valmera.app.ui.common.cards.StatsCardAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.dynamiccards.DynamicCardsView

// The cards whose content is one list (rv_cards); each item opens its own link.

/** ACTION_CAROUSEL (major_actions_cards): a row of actions. */
class MajorActionsCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    /**
     * Set once because the holder is reused; bind only swaps the adapter.
     */
    init { recyclerView?.layoutManager = createLayoutManager(mContext) }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as ActionCarouselModel?
        bindHeader(model?.title, model?.viewAll)
        // A new adapter on every bind, so a rebind drops the previous adapter and whatever it
        // held.
        recyclerView?.adapter = StaggeredTextAdapter(context, model?.items).apply { setTitle(model?.title) }
    }
}

/** TEXT_LIST (text_list): lines of text, one under the other. */
class TextListCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    init { recyclerView?.layoutManager = LinearLayoutManager(mContext) }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as TextListModel?
        bindHeader(model?.title, model?.viewAll)
        // Same adapter as the major actions card; the two differ here only in the layout manager
        // and the model type.
        recyclerView?.adapter = StaggeredTextAdapter(context, model?.items).apply { setTitle(model?.title) }
    }
}

/** BANNER_CAROUSEL (advertisement_cards): a row of banners (AdvertisementCardAdapter). */
class AdvertisementCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    init { recyclerView?.layoutManager = createLayoutManager(mContext) }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as ContentCarouselModel?
        bindHeader(model?.title, model?.viewAll)
        // The title goes in through the constructor here, not through setTitle as in the other
        // holders.
        recyclerView?.adapter = AdvertisementCardAdapter(context, model?.images, model?.title)
    }
}

/** LISTING_WITHOUT_FILTER_SORT (enquiries_cards): the user's enquiries, as listing rows. */
class EnquiriesCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) :
    DynamicCardHolder(itemView, viewType, mContext) {
    init { recyclerView?.layoutManager = LinearLayoutManager(mContext) }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as ListingWithoutFilterModel?
        bindHeader(model?.title, model?.viewAll)
        // The same adapter as the live classes card below, so both render their items in the same
        // rows.
        recyclerView?.adapter = ListingWithoutFilterAdapter(context, model?.items).apply { setTitle(model?.title) }
    }
}

/** LIVE (item_live_classes_container): the live classes, as listing rows. */
class LiveClassesCardViewHolder(itemView: View, viewType: Int, mContext: Context, dynamicCardsView: DynamicCardsView?) :
    DynamicCardHolder(itemView, viewType, mContext) {
    /**
     * The DynamicCardsView passed to this holder is not used in the code shown here.
     */
    init { recyclerView?.layoutManager = LinearLayoutManager(mContext) }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as LiveClassesModel?
        bindHeader(model?.title, model?.viewAll)
        recyclerView?.adapter = ListingWithoutFilterAdapter(context, model?.items).apply { setTitle(model?.title) }
    }
}

/** STATS_TILES_CARD (stats_tiles_cards): figures in a grid of tiles. */
class StatsTilesCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    /**
     * The grid manager comes from createGridLayoutManager in DynamicCardHolder and is kept across
     * binds.
     */
    init { recyclerView?.layoutManager = createGridLayoutManager(mContext) }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as StatsTilesData?
        bindHeader(model?.title, model?.viewAll)
        // getAccess() is read again on each bind and passed to the new adapter; the title is
        // assigned as a property rather than through setTitle.
        recyclerView?.adapter = StatsCardAdapter(context, model?.tiles, getAccess()).apply { title = model?.title }
    }
}
