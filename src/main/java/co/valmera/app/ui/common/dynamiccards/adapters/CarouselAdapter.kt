/*
 * Renders each entry of the nullable images list as one row of item_carousel_title_tag and wires a
 * tap on the row to analytics and then navigation. The title is set after construction through
 * setTitle and read only when a tap happens. A later setTitle therefore changes the label of
 * clicks on rows that are already bound, without any rebind. A null images list gives zero rows.
 */
package co.valmera.app.ui.common.dynamiccards.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCardContentModel
import co.valmera.app.ui.common.utils.UiUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

/**
 * The images of an IMAGE_CAROUSEL_TITLE_TAG card: thumbnail, title and tag label. A tap is tracked under the
 * card's title (or its source) and opens the image's deeplink.
 */
class CarouselAdapter(
    private val mContext: Context,
    private val images: ArrayList<CarouselFeaturedCardContentModel>?,
    private val source: String?,
    private val cacheKey: String?
) : RecyclerView.Adapter<CarouselAdapter.ItemHolder>() {

    private var title: String? = null

    /**
     * May be called after rows are bound; the click handler reads the field at tap time.
     */
    fun setTitle(title: String?) {
        this.title = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_carousel_title_tag, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // With a null list nothing is bound and the holder keeps what it showed before.
        val item = images?.get(position) ?: return
        ViewUtils.loadImage(holder.image, item.url, R.drawable.course_placeholder)
        holder.heading.text = item.footer?.heading
        val tag = item.tag?.heading
        // A null or empty tag heading hides the label, so a recycled row never shows a previous
        // item's tag.
        holder.tag.visibility = if (tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.tag.text = tag
        ViewUtils.setTextColor(holder.tag, item.tag?.color, "#ffffff")
        ViewUtils.setBackgroundColor(holder.tag, item.tag?.bgColor, "#FF5454")
    }

    override fun getItemCount(): Int = images?.size ?: 0

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_image)
        val heading: TextView = itemView.findViewById(R.id.tv_heading)
        val tag: TextView = itemView.findViewById(R.id.tv_tag)

        init {
            itemView.setOnClickListener {
                // Ignores taps while the row has no adapter position, which would otherwise be
                // used as index -1.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // An image with no deeplink is neither tracked nor opened.
                val deeplink = images?.get(adapterPosition)?.deeplink ?: return@setOnClickListener
                // When isValid rejects the title (for example while it is still null), the click
                // is tracked under the constructor's source instead.
                CardsAnalytics.trackCardClick(mContext, adapterPosition,
                    if (UiUtils.isValid(title)) title else source, null, deeplink)
                DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
            }
        }
    }
}
