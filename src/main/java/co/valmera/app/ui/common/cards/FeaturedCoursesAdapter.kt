/*
 * Shows a list of featured course cards from a nullable list of content models, and opens a card's
 * deeplink when it is tapped. onCreateViewHolder builds a holder through inflateViewHolder.
 * onBindViewHolder casts that holder and hands it to bindItem, which fills the prices, thumbnail,
 * star icon and optional corner label. Each holder gets one click listener when it is created.
 * That listener reads the list again at adapterPosition and uses the mutable title, passed through
 * tagOrDefault, as the analytics tag.
 */
package co.valmera.app.ui.common.cards

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCardContentModel
import co.valmera.app.ui.common.utils.UserTypeUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils

class FeaturedCoursesAdapter(
    private val mContext: Context,
    private val featuredCards: ArrayList<CarouselFeaturedCardContentModel>?,
    private val userType: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when a card is clicked, so a value assigned after binding still reaches analytics;
     * null or empty falls back in tagOrDefault.
     */
    var title: String? = null
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * The cast holds because onCreateViewHolder only ever produces FeaturedCourseViewHolder, and
     * viewType is ignored, so there is a single layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindItem(holder as FeaturedCourseViewHolder, position)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): FeaturedCourseViewHolder {
        return FeaturedCourseViewHolder(inflater.inflate(R.layout.item_featured_courses, parent, false))
    }

    fun bindItem(holder: FeaturedCourseViewHolder, position: Int) {
        // A null list gives getItemCount of 0, so this lookup only runs for positions inside the
        // list.
        val content = featuredCards?.get(position)

        with(holder) {
            headingView.text = content?.footer?.heading
            priceView.text = content?.footer?.priceText
            ViewUtils.setTextColor(priceView, content?.footer?.priceTextColor, "#000000")

            // This null check is overridden below by a null-or-empty check, so text "" first makes
            // the view VISIBLE here and then GONE.
            strikeThroughPriceView.visibility =
                if (content?.footer?.strikeThroughPriceText != null) View.VISIBLE else View.GONE
            strikeThroughPriceView.text = content?.footer?.strikeThroughPriceText
            percentageView.visibility =
                if (content?.footer?.percentageText != null) View.VISIBLE else View.GONE
            percentageView.text = content?.footer?.percentageText

            // Applies the strike-through flag only when there is text to strike; otherwise the
            // old-price view stays hidden.
            if (!content?.footer?.strikeThroughPriceText.isNullOrEmpty()) {
                holder.strikeThroughPriceView.visibility = View.VISIBLE
                strikeThroughPriceView.apply { paintFlags = Paint.STRIKE_THRU_TEXT_FLAG }
            } else {
                holder.strikeThroughPriceView.visibility = View.GONE
            }
            ViewUtils.loadImage(holder.thumbnailView, content?.url, R.drawable.course_placeholder)
            // Holders are recycled, so the icon is hidden explicitly when the URL is null or
            // empty; otherwise a previous card's star would stay visible.
            if (!content?.starUrl.isNullOrEmpty()) {
                holder.starIconView.visibility = View.VISIBLE
                ViewUtils.loadIcon(holder.starIconView, content?.starUrl)
            } else {
                holder.starIconView.visibility = View.GONE
            }

            val tag = content?.tag
            // Shows the corner label only when the tag has a heading. Inside run, heading, color,
            // bgColor and bgTriangleColor are read from the tag, and the fixed colour strings are
            // passed as fallbacks.
            if (tag?.heading != null) {
                tag.run {
                    val leftLabelTriangleBg =
                        ErrorLogger.getDrawable(R.drawable.bg_left_label_triangle, mContext)
                    ViewUtils.applyBackgroundColor(leftLabelTriangleBg, leftLabelTriangleView, bgTriangleColor, "#FF5454")
                    leftLabelLayout.visibility = View.VISIBLE
                    leftLabelView.text = heading
                    ViewUtils.setTextColor(leftLabelView, color, "#ffffff")
                    ViewUtils.setBackgroundColor(leftLabelView, bgColor, "#FF5454")
                }
            } else {
                leftLabelLayout.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty rather than failing.
        return featuredCards?.size ?: 0
    }

    inner class FeaturedCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView = itemView.findViewById<TextView>(R.id.textView4)
        val priceView = itemView.findViewById<TextView>(R.id.textView5)
        val strikeThroughPriceView = itemView.findViewById<TextView>(R.id.tv_striked_price_text)
        val percentageView = itemView.findViewById<TextView>(R.id.textView7)

        val leftLabelLayout = itemView.findViewById<LinearLayout>(R.id.ll_left_label)
        val leftLabelView = itemView.findViewById<TextView>(R.id.tv_left_label)
        val leftLabelTriangleView = itemView.findViewById<TextView>(R.id.iv_left_label_triangle)

        val thumbnailView = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
        var starIconView = itemView.findViewById<ImageView>(R.id.img_star_icon)

        init {
            // Attached once per holder, not per bind, so the click handler works out the current
            // item from adapterPosition.
            itemView.setOnClickListener(View.OnClickListener { v: View? ->
                onItemClicked(
                    v
                )
            })
        }

        private fun onItemClicked(v: View?) {
            // Only analytics is gated by user type; the navigation below runs for every user.
            if (UserTypeUtils.shouldTrackClicks(userType))
                CardsAnalytics.trackCardClick(
                    mContext,
                    adapterPosition,
                    tagOrDefault(title),
                    null,
                    featuredCards?.get(adapterPosition)?.deeplink
                )
            // Nothing opens unless both the item and its deeplink are non-null.
            featuredCards?.get(adapterPosition)?.let {
                it.deeplink?.let {
                    deeplink ->
                    DeeplinkNavigator.openDeeplink(
                        mContext,
                        deeplink,
                        null
                    )
                }
            }
        }
    }

    /**
     * For example, a null or "" title returns the constant's enum name, and "Popular" is returned
     * unchanged.
     */
    fun tagOrDefault(title: String?): String {
        return if (title.isNullOrEmpty()) {
            AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.name
        } else title
    }

}
