/*
 * Shows a list of listing cards in a RecyclerView and opens the tapped card's deeplink through
 * DeeplinkNavigator. Each row is inflated from item_payment_card and filled from one
 * ListingWithoutFilterItemModel: a heading, a subheading, two footer heading pairs and up to two
 * emblem labels. onCreateViewHolder builds the holder and onBindViewHolder fills it by position.
 * The holder's click listener reads the same items list at click time.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils

/**
 * A null items list is treated as empty: getItemCount returns 0, so RecyclerView never asks to
 * bind a row.
 */
class ListingWithoutFilterAdapter(
    private val mContext: Context,
    private val items: ArrayList<ListingWithoutFilterItemModel>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var title: String? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ListingViewHolder; any other
        // holder type would throw ClassCastException here.
        bindItem(holder as ListingWithoutFilterAdapter.ListingViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createListingViewHolder(parent, viewType)
    }

    fun createListingViewHolder(parent: ViewGroup, viewType: Int): ListingViewHolder {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_card, parent, false)
        return ListingViewHolder(view)
    }

    fun bindItem(holder: ListingViewHolder, position: Int) {
        // position comes from RecyclerView and stays below getItemCount, so get is in range as
        // long as the list matches what the adapter last reported.
        val item = items?.get(position)
        // Both backgrounds are fetched on every bind, before the item is checked, even when both
        // emblems end up hidden.
        val emblem1Background = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext)
        val emblem2Background = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext)
        item?.let {
            holder.heading.text = item.heading
            holder.subHeading.text = item.subHeading
            // A null footer sets all four footer texts to null, which clears whatever a recycled
            // row showed before.
            holder.heading1.text = item.footer?.heading1
            holder.subHeading1.text = item.footer?.subHeading1
            holder.heading2.text = item.footer?.heading2
            holder.subHeading2.text = item.footer?.subHeading2

            // A null footer, emblem or text counts as empty through orEmpty, and the emblem is
            // then hidden, so a recycled row does not keep the previous item's emblem.
            if (item.footer?.emblem1?.text.orEmpty().isNotEmpty()) {
                holder.emblem1.visibility = View.VISIBLE
                holder.emblem1.text = item.footer?.emblem1?.text
                // Text color and background come from the emblem's color and bgColor, each passed
                // to ViewUtils together with the same fixed hex string.
                ViewUtils.setTextColor(holder.emblem1, item.footer?.emblem1?.color, "#F5A623")
                ViewUtils.applyBackgroundColor(emblem1Background, holder.emblem1, item.footer?.emblem1?.bgColor, "#F5A623")
            } else {
                holder.emblem1.visibility = View.GONE
            }

            if (item.footer?.emblem2?.text.orEmpty().isNotEmpty()) {
                holder.emblem2.visibility = View.VISIBLE
                holder.emblem2.text = item.footer?.emblem2?.text
                ViewUtils.setTextColor(holder.emblem2, item.footer?.emblem2?.color, "#F5A623")
                ViewUtils.applyBackgroundColor(emblem2Background, holder.emblem2, item.footer?.emblem2?.bgColor, "#F5A623")
            } else {
                holder.emblem2.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Declared inner so the click handling can reach the adapter's items and mContext.
     */
    inner class ListingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder; the !! makes construction fail with
         * NullPointerException if the layout lacks any of these ids.
         */
        val heading = itemView.findViewById<TextView>(R.id.heading)!!
        val subHeading = itemView.findViewById<TextView>(R.id.subHeading)!!
        val heading1 = itemView.findViewById<TextView>(R.id.heading1)!!
        val subHeading1 = itemView.findViewById<TextView>(R.id.subHeading1)!!
        val heading2 = itemView.findViewById<TextView>(R.id.heading2)!!
        val subHeading2 = itemView.findViewById<TextView>(R.id.subHeading2)!!
        val emblem1 = itemView.findViewById<TextView>(R.id.emblem1)!!
        val emblem2 = itemView.findViewById<TextView>(R.id.emblem2)!!
        private val ll_threedots = itemView.findViewById<LinearLayout>(R.id.ll_threedots)!!

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so the click follows the row's current
                // position rather than the one it was bound at; a row with no position ignores it.
                if (adapterPosition != RecyclerView.NO_POSITION) openDeeplink(adapterPosition)
            }
        }

        private fun openDeeplink(adapterPosition: Int) {
            // Nothing happens when items is null or the item has no deeplink; the position must
            // still be in range, since get throws otherwise.
            items?.get(adapterPosition)?.deeplink?.let { deeplinkModel ->
                DeeplinkNavigator.openDeeplink(mContext, deeplinkModel)
            }
        }
    }
}
