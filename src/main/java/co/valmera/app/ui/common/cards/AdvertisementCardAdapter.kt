/*
 * AdvertisementCardAdapter shows advertisement cards from a nullable list in a RecyclerView.
 * onCreateViewHolder inflates one layout per item, and the holder's init block sets the item's
 * width from the card count and wires the click. onBindViewHolder fills in the heading and
 * call-to-action text, and shows a background image only when there is one. A click logs analytics
 * when the card has a cta, then opens the cta's deeplink. The holder is an inner class because it
 * reads the adapter's cards and mContext.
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
import co.valmera.app.data.model.dynamiccards.CardImageResponse
import co.valmera.app.utils.AppConstants.CardType2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class AdvertisementCardAdapter(private val mContext: Context,
                               private val cards: ArrayList<CardImageResponse>?,
                               private var title: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createAdvertisementViewHolder is the only place holders are made;
        // viewType is ignored, so every item uses the same layout.
        bindCard(holder as AdvertisementViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createAdvertisementViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        // A null list yields zero items, so bindCard is never called.
        return cards?.size ?: 0
    }

    fun createAdvertisementViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder {
        val v = inflater.inflate(R.layout.item_advertisement_card, parent, false)
        return AdvertisementViewHolder(v)
    }

    fun bindCard(holder: AdvertisementViewHolder, position: Int) {
        // A null entry at this position leaves the holder untouched, so a recycled holder keeps
        // the previous card's text and image.
        cards?.get(position)?.let { card ->
            holder.heading.text = card.heading
            holder.cta.text = card.cta?.text
            val image = card.bgImage
            // Visibility is set in both branches because holders are reused; GONE makes a missing
            // or empty bgImage take no space.
            if (!image.isNullOrEmpty()) {
                holder.image.visibility = View.VISIBLE
                ViewUtils.loadImage(holder.image, image, null)
            } else {
                holder.image.visibility = View.GONE
            }
        }
    }

    inner class AdvertisementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val heading: TextView = view.findViewById(R.id.heading)
        val cta: TextView = view.findViewById(R.id.cta)
        val image: ImageView = view.findViewById(R.id.image)

        init {
            view.setOnClickListener { onCardClicked() }
            // Screen width is read once, when the holder is created. For example, with a width of
            // 1080px a lone card gets 1080 minus dpToPx(16), while each of several cards gets
            // 864px.
            val deviceWidth = mContext.getResources().getDisplayMetrics().widthPixels
            // A single card fills the width minus 16dp; several cards take 80% of it.
            if (!cards.isNullOrEmpty() && cards.size == 1) {
                view.layoutParams = RecyclerView.LayoutParams(
                        deviceWidth - ViewUtils.dpToPx(16f), RecyclerView.LayoutParams.WRAP_CONTENT)
            } else {
                view.layoutParams = RecyclerView.LayoutParams(
                        (deviceWidth * 0.8).toInt(), RecyclerView.LayoutParams.WRAP_CONTENT)
            }
        }

        /**
         * adapterPosition indexes cards. The analytics call passes the holder's own position
         * property, not adapterPosition.
         */
        private fun onCardClicked() {
            cards?.let {
                it[adapterPosition]?.let {

                    if(it.cta != null) {
                        CardsAnalytics.trackCardClick(mContext,
                                position,
                                CardType2.BANNER_CAROUSEL.name,
                                cards?.get(adapterPosition)?.cta, null)
                    }
                }
            }

            // Navigation runs separately from the analytics block and needs both cta and
            // cta.deeplink to be non-null.
            cards?.let {
                it[adapterPosition]?.let { card ->
                    card.cta?.deeplink?.let {
                        DeeplinkNavigator.openDeeplink(mContext, it, null)
                    }
                }
            }
        }
    }
}
