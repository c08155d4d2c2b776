/*
 * Shows image cards as RecyclerView rows, each with a thumbnail and an icon that appears only for
 * VIDEO cards; a null card list gives zero rows. Rows are inflated in createItemHolder and filled
 * in bindItem on every bind. A tap records an analytics click, but only when UserTypeUtils allows
 * it for userType, then opens the card's deeplink if it has one. The analytics label comes from
 * getTitle, which reads the title given to setTitle at tap time.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.CardImageResponse
import co.valmera.app.ui.common.utils.UserTypeUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class CarouselAdapter2(private val mContext: Context, private val cards: ArrayList<CardImageResponse>?,
                       private val userType: Int,) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when a row is tapped, so a setTitle call after binding still changes the label
     * sent with later clicks.
     */
    private var title: String? = null



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns a CarouselViewHolder, so this cast holds for every
        // holder this adapter makes.
        bindItem(holder as CarouselViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val layout = R.layout.item_content_carousel
        val inflater = LayoutInflater.from(mContext)
        return CarouselViewHolder(inflater.inflate(layout, parent, false))
    }

    fun bindItem(holder: CarouselViewHolder, position: Int) {
        // A null list gives getItemCount 0, so bindItem is not called with a position in that
        // case.
        val image = cards?.get(position)

        // Only the exact string "VIDEO" shows the icon; any other type, or a null card, hides it.
        if (image?.type == "VIDEO") {
            holder.icon.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden icon takes no space. Visibility is set in
            // both branches because recycled holders keep it from their last bind.
            holder.icon.visibility = View.GONE
        }
        ViewUtils.loadImage(holder.thumbnail, image?.src, null)
    }


    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    inner class CarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)


         private fun onItemClick(holder: CarouselViewHolder, v: View?) {
            if (UserTypeUtils.shouldTrackClicks(userType)) {
                CardsAnalytics.trackCardClick(mContext, holder.adapterPosition,
                    getTitle(), null, cards?.get(adapterPosition)?.deeplink)
            }

            cards?.get(adapterPosition)?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(mContext, it, null)
            }
        }

        init {
            // Set once per holder; the position is read when the tap happens, so a recycled row
            // reports the card it shows at that moment.
            itemView.setOnClickListener { onItemClick(this, it) }
        }
    }
    fun setTitle(title: String?) {
        this.title = title
    }

    // Falls back to the card type name when no title has been set.
    fun getTitle(): String =
        if (title.isNullOrEmpty()) {
            AppConstants.CardType2.CONTENT_CAROUSEL.name
        } else {
            // A var property cannot be smart-cast, so !! is needed even though the branch has
            // already ruled out null.
            title!!
        }
}
