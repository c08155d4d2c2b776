/*
 * Shows a list of course rows and, when the listing card carries a view-all deeplink, one extra
 * footer row after the last course. getItemCount and getItemViewType test the same condition, so
 * the footer sits at position items.size and uses view type 1, which createItemViewHolder turns
 * into a FooterViewHolder. Binding fills a course row's texts, images and colours, and sets each
 * optional block visible or gone in both branches so that a recycled row keeps no stale state.
 * Taps on a row, the footer or a status label open deeplinks through DeeplinkNavigator; only row
 * taps are also reported to CardsAnalytics.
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
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.dynamiccards.CourseListingItemModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils

class CourseListingAdapter(
    private val mContext: Context,
    private val items: ArrayList<CourseListingItemModel>?
) : RecyclerView.Adapter<CourseListingAdapter.BaseViewHolder>() {

    private var title: String? = null
    /**
     * Its viewAll deeplink decides whether the footer row exists; callers can read it but only
     * setData can change it.
     */
    var listingCard: CourseListingCardModel? = null
        private set

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * No notify call is made here, so a card that gains or loses its view-all deeplink after
     * layout leaves the item count stale until the RecyclerView is notified by the caller.
     */
    fun setData(listingCard: CourseListingCardModel?) {
        this.listingCard = listingCard
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        createItemViewHolder(parent, viewType)

    /**
     * With 5 items and a view-all deeplink the count is 6, and without the deeplink it is 5; null
     * items give 0 even when the deeplink is present.
     */
    override fun getItemCount(): Int {
        val viewAll = listingCard?.viewAll?.deeplink
        return when {
            viewAll != null && items != null -> items?.size!!.plus(1)
            else -> items?.size ?: 0
        }
    }

    /**
     * The footer is the slot just past the last course, so with 5 items only position 5 returns 1;
     * every other position falls through to the default type 0.
     */
    override fun getItemViewType(position: Int): Int {
        val viewAll = listingCard?.viewAll?.deeplink
        return when {
            viewAll != null && items != null && position == items!!.size -> 1
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = bindItemViewHolder(holder, position)

    /**
     * Any view type other than 1 builds a course row.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.course_listing_footer, parent, false)
                FooterViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_course_listing, parent, false)
                CourseViewHolder(view)
            }
        }
    }

    /**
     * The branch is chosen by holder class, not by position, so the footer is never looked up in
     * items.
     */
    fun bindItemViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {

            is FooterViewHolder -> {
                // Visibility is set explicitly so the footer card shows whatever state the layout
                // inflated it in.
                holder.viewAllCard.visibility = View.VISIBLE
                holder.viewAllCard.setOnClickListener { handleViewAllClick(it) }
            }

            is CourseViewHolder -> {
                val courseItem = items?.get(position)
                courseItem?.let { course ->

                    // Background for the left label triangle
                    val leftLabelTriangleDrawable =
                        ErrorLogger.getMutatedDrawable(R.drawable.bg_left_label_triangle, mContext)

                    // Assign basic text fields
                    holder.emblemText.text = course.emblem?.text
                    holder.subheading.text = course.subHeading
                    holder.likeText.text = course.likeEmblem?.text
                    holder.priceText.text = course.priceText

                    holder.strikePriceText.text = course.strikeThroughPriceText
                    // The flags are assigned, not combined, so this TextView ends up with
                    // strike-through as its only paint flag.
                    holder.strikePriceText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    holder.percentageText.text = course.percentageText
                    holder.leftLabelText.text = course.tag?.heading
                    holder.heading.text = course.heading

                    // Dim courses marked as faded
                    if (!course.faded.isNullOrEmpty())
                        // Only "1" dims the row to 0.7; any other value, and a null or empty one
                        // below, restores full opacity.
                        holder.itemView.alpha = if (course.faded == "1") 0.7f else 1.0f
                    else holder.itemView.alpha = 1.0f

                    // Apply image & icons
                    ViewUtils.loadImage(holder.thumbnail, course.imageUrl, R.drawable.course_placeholder)
                    // Icons may be null here; the emblem and like blocks are hidden further down
                    // when their text and icon are missing.
                    ViewUtils.loadIcon(holder.likeIcon, course.likeEmblem?.icon)
                    ViewUtils.loadIcon(holder.emblemIcon, course.emblem?.icon)
                    ViewUtils.loadIcon(holder.subheadingIcon, course.subHeadingIcon)

                    // Apply visibility logic with safe string checks
                    course.emblem?.let { emblem ->
                        if (!emblem.text.isNullOrEmpty()) {
                            holder.emblemLayout.visibility = View.VISIBLE
                            // A missing or malformed colour falls back to the layout's dark grey.
                            ViewUtils.setTextColor(holder.emblemText, emblem.color, "#333333")
                        } else {
                            holder.emblemLayout.visibility = View.GONE
                        }
                    } ?: run {
                        holder.emblemLayout.visibility = View.GONE
                    }

                    course.tag?.let { tag ->
                        if (!tag.heading.isNullOrEmpty()) {
                            holder.leftLabelLayout.visibility = View.VISIBLE

                            // The triangle is recoloured with the tag's triangle colour, falling
                            // back to "#000000" when that colour is missing.
                            ViewUtils.applyBackgroundColor(
                                leftLabelTriangleDrawable,
                                holder.leftLabelTriangle,
                                tag.bgTriangleColor,
                                "#000000"
                            )
                            // Background and text both fall back to the same "#FF5454" value when
                            // the tag gives no colour.
                            ViewUtils.setBackgroundColor(holder.leftLabelText, tag.bgColor, "#FF5454")
                            ViewUtils.setTextColor(holder.leftLabelText, tag.color, "#FF5454")
                        } else {
                            holder.leftLabelLayout.visibility = View.GONE
                        }
                    } ?: run {
                        holder.leftLabelLayout.visibility = View.GONE
                    }

                    // The like block shows when either part is present, e.g. an icon with null
                    // text still shows it with an empty label.
                    course.likeEmblem?.let { like ->
                        val hasIcon = !like.icon.isNullOrEmpty()
                        val hasText = !like.text.isNullOrEmpty()

                        if (hasIcon || hasText) {
                            holder.likeStatusLayout.visibility = View.VISIBLE
                        } else {
                            holder.likeStatusLayout.visibility = View.GONE
                        }
                    } ?: run {
                        holder.likeStatusLayout.visibility = View.GONE
                    }

                    // This background is applied even when the emblem block was hidden above,
                    // falling back to "#ffffff" without an emblem colour.
                    val drawableWhiteBg =
                        ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_radius_2, mContext)
                    ViewUtils.applyBackgroundColor(
                        drawableWhiteBg,
                        holder.emblemLayout,
                        course.emblem?.bgColor,
                        "#ffffff"
                    )

                    // The price block depends only on priceText; the strike price and percentage
                    // are assigned above whatever this yields.
                    when (!course.priceText.isNullOrEmpty()) {
                        true -> holder.priceLayout.visibility = View.VISIBLE
                        else -> holder.priceLayout.visibility = View.GONE
                    }

                    // Status label, clickable when its deeplink has a screen
                    when (!course.status?.text.isNullOrEmpty()) {
                        true -> {
                            holder.statusLayout.visibility = View.VISIBLE
                            holder.statusText.text = course.status?.text
                            // A click listener is attached only when the deeplink names a
                            // non-empty screen; a status without a screen clears the listener a
                            // recycled row had.
                            holder.statusLayout.setOnClickListener(null)
                            course.status?.deeplink?.let { deeplink ->
                                if (!deeplink.screen.isNullOrEmpty()) {
                                    holder.statusLayout.setOnClickListener {
                                        handleStatusClick(
                                            course,
                                            it
                                        )
                                    }
                                }
                            }
                        }

                        else -> {
                            holder.statusLayout.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun handleViewAllClick(view: View?) {
        listingCard?.viewAll?.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
        }
    }

    /**
     * The non-null assertion holds because this handler is attached only in the branch where
     * status text is non-empty, which needs a non-null status.
     */
    private fun handleStatusClick(item: CourseListingItemModel, view: View?) {
        item.status!!.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
        }
    }

    /**
     * A shared base type lets one adapter hand out both course rows and the footer.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Inner so the row's click handler can read the adapter's items and mContext.
     */
    inner class CourseViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val thumbnail: ImageView = itemView.findViewById(R.id.img_Thumbnail)
        val likeIcon: ImageView = itemView.findViewById(R.id.img_Like)
        val emblemIcon: ImageView = itemView.findViewById(R.id.img_emblem_icon)
        val subheadingIcon: ImageView = itemView.findViewById(R.id.img_subheading_icon)
        private val statusIcon: ImageView = itemView.findViewById(R.id.img_status_icon)

        val emblemText: TextView = itemView.findViewById(R.id.tv_emblem_text)
        val heading: TextView = itemView.findViewById(R.id.heading)
        val subheading: TextView = itemView.findViewById(R.id.tv_subheading)
        val likeText: TextView = itemView.findViewById(R.id.tv_like)
        val priceText: TextView = itemView.findViewById(R.id.tv_price_text)
        val strikePriceText: TextView = itemView.findViewById(R.id.tv_striked_price_text)
        val percentageText: TextView = itemView.findViewById(R.id.tv_off_percent_text)
        val leftLabelText: TextView = itemView.findViewById(R.id.tv_left_label_text)
        val statusText: TextView = itemView.findViewById(R.id.tv_status_text)
        /**
         * Declared as a TextView; it only receives a recoloured background drawable from the
         * binder.
         */
        val leftLabelTriangle: TextView = itemView.findViewById(R.id.iv_left_label_triangle)
        private val courseTitleLayout: LinearLayout = itemView.findViewById(R.id.course_title)
        private val subheadingLayout: LinearLayout = itemView.findViewById(R.id.ll_subheading)
        val emblemLayout: LinearLayout = itemView.findViewById(R.id.ll_emblem)
        val statusLayout: LinearLayout = itemView.findViewById(R.id.ll_status)
        val priceLayout: LinearLayout = itemView.findViewById(R.id.price_layout)
        val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val likeStatusLayout: LinearLayout = itemView.findViewById(R.id.ll_like_status)

        init {
            // The item is looked up by adapterPosition when the click happens, so the tap follows
            // the row even after it has moved; a row with no position ignores the tap.
            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The analytics call is made for every tap on a positioned row, even when the item
                // has no deeplink, and it passes the holder's position property while the item
                // lookup uses adapterPosition.
                CardsAnalytics.trackCardClick(
                    mContext,
                    position,
                    AppConstants.CardType2.COURSE_LISTING_FILTER_SORT_1.name,
                    null,
                    deeplink = items?.get(adapterPosition)?.deeplink
                )
                // Navigation happens only when the item still exists at that position and has a
                // deeplink.
                items?.get(adapterPosition)?.deeplink?.let {
                    DeeplinkNavigator.openDeeplink(mContext, it, null)
                }
            }
        }
    }

    inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Its click listener is set during binding, not here, and opens the listing card's
         * view-all deeplink.
         */
        val viewAllCard: CardView = itemView.findViewById(R.id.viewAll)
    }
}
