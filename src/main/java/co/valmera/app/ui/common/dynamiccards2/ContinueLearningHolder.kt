/*
 * Shows a paged card: init links the tab layout to the view pager once, and each bind forwards
 * title and viewAll, reports the content count to the base holder and sets a new
 * ContinueLearningAdapter on the pager.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.Continue.ContinueLearningModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.cards.ContinueLearningAdapter

class ContinueLearningHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        // With autoRefresh true the tabs repopulate whenever the pager's adapter is replaced, so
        // the new adapter from each bind needs no further tab setup.
        tabLayout?.setupWithViewPager(viewPager, true)
    }

    override fun bind(option: DynamicCardsModel) {
        val data: ContinueLearningModel? = option.data?.data as ContinueLearningModel?
        this.setTitle(data?.title)
        this.setViewAll(data?.viewAll)
        val carouselAdapter = ContinueLearningAdapter(this.context, data?.contents)
        setPageCount(data?.contents?.size ?: 0)
        viewPager?.adapter = carouselAdapter
        carouselAdapter.setTitle(data?.title)
    }
}
