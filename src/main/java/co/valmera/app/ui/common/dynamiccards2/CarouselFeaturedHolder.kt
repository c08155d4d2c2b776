/*
 * Shows a horizontally scrolling card of featured images with the same init-time layout manager
 * and spacing as the content carousel; each bind forwards title and viewAll to the base holder and
 * installs a new FeaturedCoursesAdapter over the images and the base holder's user type.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.cards.FeaturedCoursesAdapter
import co.valmera.app.ui.common.utils.decoration.SpaceItemDecoration

class CarouselFeaturedHolder(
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
        // A null option.data or inner payload gives null here, so every adapter argument is null,
        // while a payload of another type throws ClassCastException.
        val data: CarouselFeaturedCardModel? = option.data?.data as CarouselFeaturedCardModel?
        setTitle(data?.title)
        setViewAll(data?.viewAll)
        val carouselFeaturedAdapter = FeaturedCoursesAdapter(this.context, data?.images, getUserType())
        recyclerView?.adapter = carouselFeaturedAdapter
        carouselFeaturedAdapter.title = data?.title
    }
}
