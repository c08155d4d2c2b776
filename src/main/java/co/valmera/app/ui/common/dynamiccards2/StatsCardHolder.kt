/*
 * Binds a card that shows a list of stat entries through StatsCardAdapter, with a title and a
 * view-all link. The constructor adds the item spacing and the layout manager once. bind creates a
 * new adapter for each card and passes the holder's access value on to it. No click handling is
 * set up here.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.StatsCardAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.utils.decoration.SpaceItemDecoration

class StatsCardHolder(itemView: View, access: Int, mContext: Context) : DynamicCardHolder(itemView, access, mContext) {

    init {
        // The spacing is added in the constructor so it is applied once per holder, rather than
        // again on each bind.
        val spaceDecoration = mContext.resources.getDimension(R.dimen.ayp_8dp)

        recyclerView?.run {
            addItemDecoration(SpaceItemDecoration(spaceDecoration.toInt(), 0))
        }

        recyclerView?.run {
            this.layoutManager = this@StatsCardHolder.createLayoutManager(mContext)
        }

    }

    override fun bind(option: DynamicCardsModel) {
        val cardModel: StatsCardModel? = option.data?.data as StatsCardModel?

        setTitle(cardModel?.title)
        setViewAll(cardModel?.viewAll)

        val adapter = StatsCardAdapter(context, cardModel?.cards, getAccess())
        recyclerView?.adapter = adapter
        adapter.title = cardModel?.title
        // The listener is created but never attached to the list.
        ScrollListener(context)
    }

    class ScrollListener(private val context: Context) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        }
    }

}
