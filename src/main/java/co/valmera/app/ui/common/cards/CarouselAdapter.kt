/*
 * Shows the images of a carousel card, each with its heading and description, and loads each image
 * with course_placeholder as the fallback. A tap on a row is tracked by CardsAnalytics under the
 * card's title and then opens the item's deeplink through DeeplinkNavigator.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

/**
 * The images of a COURSE_IMAGE_CAROUSEL_NEW card, each with its heading and description; a tap is tracked under
 * the card's title and opens the image's deeplink.
 */
class CarouselAdapter(
    private val mContext: Context,
    private val content: ArrayList<CarouselCardNew.Content>?,
    private val cacheKey: String
) : RecyclerView.Adapter<CarouselAdapter.ItemHolder>() {

    /**
     * The source of click tracking; while it is null, taps are tracked under the
     * COURSE_IMAGE_CAROUSEL_NEW type name.
     */
    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_carousel_description, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // A null list binds nothing; getItemCount already returns 0 rows for it.
        val item = content?.get(position) ?: return
        ViewUtils.loadImage(holder.image, item.imageUrl, R.drawable.course_placeholder)
        holder.heading.text = item.heading
        holder.description.text = item.description
    }

    override fun getItemCount(): Int = content?.size ?: 0

    /**
     * An inner class, so the click listener can read the adapter's content, title and context.
     */
    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_image)
        val heading: TextView = itemView.findViewById(R.id.tv_heading)
        val description: TextView = itemView.findViewById(R.id.tv_subheading)

        init {
            itemView.setOnClickListener {
                // The position is read at tap time, so a row that has moved reports where it is
                // now; an item with no deeplink ignores the tap, with no tracking and no
                // navigation.
                val deeplink = content?.get(adapterPosition)?.deeplink ?: return@setOnClickListener
                // The click is tracked before navigation starts.
                CardsAnalytics.trackCardClick(mContext, adapterPosition,
                    title ?: AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_NEW.name, null, deeplink)
                DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
            }
        }
    }
}
