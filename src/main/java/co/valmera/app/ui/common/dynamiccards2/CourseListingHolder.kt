/*
 * Shows a grid card of course items: init gives the inherited recyclerView a grid layout manager,
 * and bind stores the payload, sets the title and attaches a CourseListingAdapter given both the
 * item list and the whole model; unlike the carousel holders it sets no viewAll.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.cards.CourseListingAdapter

class CourseListingHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : DynamicCardHolder(itemView, viewType, mContext) {

    private var data: CourseListingCardModel? = null

    init {
        recyclerView?.layoutManager = createGridLayoutManager(mContext)
    }

    override fun bind(option: DynamicCardsModel) {
        // A null payload is stored as null, so the adapter gets a null item list and a null model.
        this.data = option.data?.data as CourseListingCardModel?
        setTitle(this.data?.title)
        val courseListingAdapter = CourseListingAdapter(this.context, this.data?.items)
        courseListingAdapter.setData(this.data)
        recyclerView?.adapter = courseListingAdapter
        courseListingAdapter.setTitle(this.data?.title)
    }
}
