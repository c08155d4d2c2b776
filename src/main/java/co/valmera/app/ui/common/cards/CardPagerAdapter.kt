/*
 * CardPagerAdapter feeds a ViewPager with one inflated page per CardResponseModel. instantiateItem
 * fills a page, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes it. The optional second
 * footer and the two emblems are shown or hidden from the card data. A click logs analytics under
 * the current title, or a default label, before opening the card's deeplink.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.utils.AppConstants.CardType2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils

class CardPagerAdapter(private val mContext: Context,
                       private val cards: ArrayList<CardResponseModel>?,
                       title: String?) : PagerAdapter() {

    /**
     * The title is mutable and read only at click time, so setTitle also changes the label logged
     * for pages already created.
     */
    private var title: String? = title

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_assignment_status, collection, false) as ViewGroup

        // Both backgrounds are fetched for every page, even when the emblems end up hidden.
        val emblem1Background: Drawable = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17,mContext)
        val emblem2Background: Drawable = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17,mContext)


        // getCount is 0 for a null list, so this line runs only with a non-null list, but the
        // entry itself may be null.
        val card: CardResponseModel? = cards?.get(position)

        val heading: TextView = view.findViewById(R.id.tv_heading)
        val subheading: TextView = view.findViewById(R.id.tv_subheading)
        val emblem1View: TextView = view.findViewById(R.id.tvEmblem1)
        val image: ImageView = view.findViewById(R.id.image)
        val emblem2View: TextView = view.findViewById(R.id.tvEmblem2)
        val dateTime: TextView = view.findViewById(R.id.tv_dateTime)
        val desc2: TextView = view.findViewById(R.id.tv_heading2)
        val image2: ImageView = view.findViewById(R.id.image2)

        heading.text = card?.heading
        subheading.text = card?.subHeading
        dateTime.text = card?.footer1?.heading

        // footer1's icon is passed to loadImage without a null check, unlike footer2's.
        ViewUtils.loadImage(image, card?.footer1?.icon, null)


        // The else branch hides only image2, so desc2 keeps whatever text the layout holds.
        if (!card?.footer2?.heading.isNullOrEmpty()) {
            image2.visibility = View.VISIBLE
            ViewUtils.loadImage(image2, card?.footer2?.icon, null)
            desc2.text = card?.footer2?.heading
        } else {
            image2.visibility = View.GONE
        }

        // The emblem's text color falls back to "ffffff". The background is applied only when
        // bgColor is present; otherwise the layout's own background stays.
        if (!card?.emblem1?.text.isNullOrEmpty()) {
            emblem1View.visibility = View.VISIBLE
            ViewUtils.setTextColor(emblem1View,card?.emblem1?.color, "ffffff")
            emblem1View.text = card?.emblem1?.text

            if (!card?.emblem1?.bgColor.isNullOrEmpty()) {
                ViewUtils.applyBackgroundColor(emblem1Background,emblem1View,card?.emblem1?.bgColor, "#F5A623")
            }

        } else {
            emblem1View.visibility = View.GONE
        }


        if (!card?.emblem2?.text.isNullOrEmpty()) {
            emblem2View.visibility = View.VISIBLE
            emblem2View.setText(card?.emblem2?.text)

            ViewUtils.setTextColor(emblem2View,card?.emblem2?.color, "ffffff")

            if (!card?.emblem2?.bgColor.isNullOrEmpty()) {
                ViewUtils.applyBackgroundColor(emblem2Background, emblem2View, card?.emblem2?.bgColor, "#F5A623")
            }
        } else {
            emblem2View.visibility = View.GONE
        }

        // position and card are captured here, so the click reports the values from the moment the
        // page was created.
        view.setOnClickListener { onCardClicked(position, card) }
        collection.addView(view)

        return view
    }

    private fun onCardClicked(position: Int, card: CardResponseModel?) {
        CardsAnalytics.trackCardClick(mContext,
                position,
                getTitleOrDefault(),
                null,
                card?.deeplink)
        card?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(mContext, it, null)
        }
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The cast holds because instantiateItem returns the page view itself as the key object.
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return cards?.size ?: 0
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getTitleOrDefault(): String {
        // For example, a null or "" title gives "CAROUSEL_CARDS_WITH_TEXT_1", while "Offers" stays
        // "Offers". The !! cannot throw, because a null title takes the first branch.
        return if (title.isNullOrEmpty()) CardType2.CAROUSEL_CARDS_WITH_TEXT_1.name else title!!
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Reference identity is enough because the key and the page are the same object.
        return view === `object`
    }
}
