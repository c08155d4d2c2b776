/*
 * Binds a carousel card. The holder's inner RecyclerView gets its layout manager and spacing once,
 * at construction. Each bind then sets the title and view-all and installs a fresh CarouselAdapter
 * built from the card's images, source and cache key.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.dynamiccards.adapters.CarouselAdapter
import co.valmera.app.ui.common.utils.decoration.SpaceItemDecoration

class CarouselCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        // Layout manager and decoration are set in init rather than in bind. Adding the decoration
        // on every bind would stack one more spacing decoration each time a holder is recycled.
        getRecyclerView()?.layoutManager = createLayoutManager(mContext)
        val spaceItemDecoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_3_5dp).toInt(), 0)
        getRecyclerView()?.addItemDecoration(spaceItemDecoration)
    }

    override fun bind(option: DynamicCardsModel) {
        // The nullable cast gives null when either data level is null, but throws
        // ClassCastException if the payload is some other type.
        val carouselModel = option.data?.data as CarouselFeaturedCardModel?
        setTitle(carouselModel?.title)
        setViewAll(carouselModel?.viewAll)
        // A new adapter is built on every bind, so a recycled holder never keeps the previous
        // card's images.
        val adapter = CarouselAdapter(getContext(), carouselModel?.images, getSource(), option.getCacheKey())
        getRecyclerView()?.adapter = adapter
        adapter.setTitle(carouselModel?.title)
    }
}
