/*
 * Shows a horizontally scrolling card of content items: init prepares the inherited recyclerView
 * once with a layout manager and item spacing, and each bind passes the payload's title and
 * viewAll to the base holder, then attaches a new CarouselAdapter built from the payload content.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.cards.CarouselAdapter
import co.valmera.app.ui.common.utils.decoration.SpaceItemDecoration

/**
 * Same setup as the featured carousel, with the same 3.5dp item spacing.
 */
class CarouselCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = createLayoutManager(mContext)
        val spaceItemDecoration =
            SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_3_5dp).toInt(), 0)
        recyclerView?.addItemDecoration(spaceItemDecoration)
    }

    override fun bind(option: DynamicCardsModel) {
        val data: CarouselCardNew? = option.data?.data as CarouselCardNew?
        this.setTitle(data?.title)
        this.setViewAll(data?.viewAll)
        val carouselAdapter = CarouselAdapter(this.context, data?.content, option.cacheKey ?: "")
        recyclerView?.adapter = carouselAdapter
        carouselAdapter.setTitle(data?.title)
    }
}
