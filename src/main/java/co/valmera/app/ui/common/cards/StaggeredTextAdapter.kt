/*
 * Shows staggered text items in a RecyclerView, each row a single heading inflated from
 * staggered_item and colored through ViewUtils from the item's color. A tap records a card click
 * in CardsAnalytics and then opens the item's deeplink through DeeplinkNavigator.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextItemModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class StaggeredTextAdapter(
        private val mContext: Context,
        private val items: ArrayList<StaggeredTextItemModel>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the constructor's context, so every row inflates with mContext rather than
     * the parent's context.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private var title: String? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder creating only StaggeredViewHolder.
        bindItem(holder as StaggeredViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createStaggeredViewHolder(parent, viewType)
    }

    fun createStaggeredViewHolder(parent: ViewGroup, viewType: Int): StaggeredViewHolder {
        val view = inflater.inflate(R.layout.staggered_item, parent, false)
        return StaggeredViewHolder(view)
    }

    fun bindItem(holder: StaggeredViewHolder, position: Int) {
        val item = items?.get(position)
        item?.let {
            holder.heading.text = it.heading
            ViewUtils.setTextColor(holder.heading, it.color, "#000000")
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun setTitle(title: String?) {
        this.title = title
    }

    inner class StaggeredViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading = itemView.findViewById<TextView>(R.id.heading)!!

        init {
            itemView.setOnClickListener {
                // A row that RecyclerView no longer places at a position ignores the tap, which
                // also keeps NO_POSITION out of the get calls below.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The click is tracked before navigation and even when the item has no deeplink,
                // in which case null is passed as the deeplink.
                CardsAnalytics.trackCardClick(
                        mContext,
                        -1,
                        AppConstants.CardType2.STAGGERED_TEXT.name,
                        null, items?.get(adapterPosition)?.deeplink)

                // Navigation happens only when items is set and the item carries a deeplink.
                items?.get(adapterPosition)?.deeplink?.let { deeplinkModel ->
                    DeeplinkNavigator.openDeeplink(mContext, deeplinkModel)
                }
            }
        }
    }
}
