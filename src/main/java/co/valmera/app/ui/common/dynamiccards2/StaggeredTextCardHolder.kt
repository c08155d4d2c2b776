/*
 * Binds a card that shows a list of text items through StaggeredTextAdapter, with a title and a
 * view-all link. The constructor sets the inner layout manager and the view-all listener once, and
 * bind swaps in a new adapter for each card. A view-all tap reads the card from the constructor's
 * list at the holder's current adapter position. It then reports the click and opens the view-all
 * deeplink when one exists.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.StaggeredTextAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator

class StaggeredTextCardHolder(
    itemView: View,
    access: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardHolder(itemView, access, mContext) {
    init {
        recyclerView?.run {
            this.layoutManager = createLayoutManager(mContext)
        }

        viewAllView?.setOnClickListener {
            onStaggeredViewAllClick(optionsList, this, mContext, it)
        }
    }

    /**
     * The source is always the card type name here, since this holder keeps no source field. A tap
     * while the holder has no position does nothing.
     */
    private fun onStaggeredViewAllClick(
        optionsList: ArrayList<DynamicCardsModel>,
        holder: StaggeredTextCardHolder,
        mContext: Context,
        view: View?
    ){
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        // The cast expects the nested data to be a StaggeredTextModel or null; any other type
        // throws ClassCastException.
        val staggeredTextModel = optionsList[holder.adapterPosition].data?.data as StaggeredTextModel?
        CardsAnalytics.trackCardClick(
            mContext,
            holder.adapterPosition,
            AppConstants.CardType2.STAGGERED_TEXT.name,
            null,
            staggeredTextModel?.viewAll?.deeplink
        )
        staggeredTextModel?.viewAll?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(mContext, it)
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val cardModel: StaggeredTextModel? = option.data?.data as StaggeredTextModel?

        setTitle(cardModel?.title)
        setViewAll(cardModel?.viewAll)

        // Because each bind creates a fresh adapter, no items from a previously bound card carry
        // over into the list.
        val adapter = StaggeredTextAdapter(context, cardModel?.items)
        recyclerView?.adapter = adapter

        adapter.setTitle(cardModel?.title)
    }
}
