/*
 * Binds video cards into a layout resource chosen by the caller. Each card loads its icon with a
 * placeholder, sets its title and shows up to two emblems, hiding any emblem that has no text.
 * Tapping a card opens its deeplink, and a card without one does nothing.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import java.util.ArrayList

/**
 * The given layout must contain the ids looked up in KycViewHolder, or those fields come back
 * null.
 */
class KycVideoAdapter(private val mContext: Context, val items: ArrayList<KycVideoModel.KycVideoData>, private val layoutResource: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(mContext)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as KycViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createKycViewHolder(parent, viewType)
    }

    class KycViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
        val title = itemView.findViewById<TextView>(R.id.tv_title)
        val emblem1Text = itemView.findViewById<TextView>(R.id.tv_emblem1)
        val emblem1Layout = itemView.findViewById<LinearLayout>(R.id.ll_emblem1)
        val emblem2Text = itemView.findViewById<TextView>(R.id.tv_emblem2)
        val emblem2Layout = itemView.findViewById<LinearLayout>(R.id.ll_emblem2)
    }

    fun createKycViewHolder(parent: ViewGroup, viewType: Int): KycViewHolder {
        return KycViewHolder(inflater.inflate(layoutResource, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItem(holder: KycViewHolder, position: Int) {
        val item = items[position]

        ViewUtils.loadImage(holder.thumbnail, item.icon, R.drawable.ic_dummy_bkg)
        holder.title.text = item.title
        bindEmblem(item.emblem1, holder.emblem1Layout, holder.emblem1Text)
        bindEmblem(item.emblem2, holder.emblem2Layout, holder.emblem2Text)

        // The listener is replaced on every bind, so a recycled view opens the item it now shows.
        holder.itemView.setOnClickListener { onItemClick(item, this@KycVideoAdapter, it) }

    }

    private fun onItemClick(video: KycVideoModel.KycVideoData, adapter: KycVideoAdapter, view: View?) {
        // The deeplink opens only when it is non-null; otherwise the tap is ignored.
        video.deeplinkModel?.run {
            DeeplinkNavigator.openDeeplink(adapter.mContext, this, null)
        }
    }

    private fun bindEmblem(emblem: EmblemModel?, emblemLayout: LinearLayout, emblemText: TextView) {
        try {
            // Visibility is set in both branches because views are recycled, and a previously
            // shown emblem must be hidden when the new item has none.
            if (emblem != null && !TextUtils.isEmpty(emblem.text)) {
                emblemLayout.visibility = View.VISIBLE
                // A null or malformed bgColor falls back to blue, so the text below is still set.
                ViewUtils.tintDrawable(emblemLayout.background, ViewUtils.parseColor(emblem.bgColor, "#009AE0"))
                emblemText.text = emblem.text
                // Text with no usable color falls back to white.
                ViewUtils.setTextColor(emblemText, emblem.color, "#FFFFFF")
            } else {
                emblemLayout.visibility = View.GONE
            }

        } catch (e: Exception) {
            // A failure while tinting or setting text is logged, and the emblem may stay visible
            // with only some of its values applied.
            ErrorLogger.logException(e)

        }
    }
}
