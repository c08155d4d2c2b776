/*
 * Shows each figure of a stats card as its heading value, coloured with the item's colour, above
 * its subheading label. A null list gives no rows.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel
import co.valmera.app.utils.ViewUtils

/**
 * The figures of a STATS card: each value in its colour over its label.
 */
class StatsCardAdapter(
    private val mContext: Context,
    private val cards: ArrayList<StatsCardModel.StatItem>?,
    private val access: Int
) : RecyclerView.Adapter<StatsCardAdapter.ItemHolder>() {

    var title: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_stat_card, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = cards?.get(position) ?: return
        holder.value.text = item.heading
        // "#000000" is passed as the fallback colour for items whose colour is missing.
        ViewUtils.setTextColor(holder.value, item.color, "#000000")
        holder.label.text = item.subHeading
    }

    override fun getItemCount(): Int = cards?.size ?: 0

    /**
     * The value and the label reuse the tv_heading and tv_subheading ids of item_stat_card.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val value: TextView = itemView.findViewById(R.id.tv_heading)
        val label: TextView = itemView.findViewById(R.id.tv_subheading)
    }
}
