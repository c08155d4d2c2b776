/*
 * Shows a carousel card built from a ContentCarouselModel: init adds wider item spacing and a
 * layout manager to the inherited recyclerView, and each bind forwards title and viewAll to the
 * base holder, then attaches a CarouselAdapter2 made from the payload images and the base holder's
 * user type.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.cards.CarouselAdapter2
import co.valmera.app.ui.common.utils.decoration.SpaceItemDecoration

class ContentCarouselHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        val spaceItemDecoration =
            SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        // Decoration and layout manager are added once per holder, so a recycled holder that is
        // rebound many times keeps a single spacing decoration.
        recyclerView?.addItemDecoration(spaceItemDecoration)
        recyclerView?.layoutManager = createLayoutManager(mContext)
    }

    override fun bind(option: DynamicCardsModel) {
        val data: ContentCarouselModel? = option.data?.data as ContentCarouselModel?
        this.setTitle(data?.title)
        this.setViewAll(data?.viewAll)
        val contentCarouselAdapter2 = CarouselAdapter2(this.context, data?.images, getUserType())
        contentCarouselAdapter2.setTitle(data?.title)
        recyclerView?.adapter = contentCarouselAdapter2
        contentCarouselAdapter2.setTitle(data?.title)
    }
}
