/*
 * Lays out a video listing card in three areas from a KycVideoModel. The header appears only when
 * showHeader is 1 and carries the heading, subheading, image and an optional emblem1 chip. The
 * video list takes its orientation and item layout from type. A CTA row appears when the cta text
 * is non-empty. The chip and CTA click listeners are set again on every bind, capturing that
 * bind's model, while view-all is wired once in init.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel
import co.valmera.app.ui.common.cards.KycVideoAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import java.util.ArrayList

/**
 * A LISTING_VIDEOS card: header, video list and call to action; view-all and bind both read KycVideoModel.
 * A view-all tap while the holder has no position does nothing.
 */
class KycVideoViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        getViewAllView()?.setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val model: KycVideoModel? = optionsList[adapterPosition].data?.data as KycVideoModel?
            CardsAnalytics.trackCardClick(mContext, adapterPosition, model?.title ?: AppConstants.CardType2.LISTING_VIDEOS.name, null, model?.viewAll?.deeplink)
            // A missing viewAll or deeplink still logs the click but opens nothing.
            model?.viewAll?.deeplink?.let { link ->
                DeeplinkNavigator.openDeeplink(mContext, link)
            }
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val model: KycVideoModel? = option.data?.data as KycVideoModel?
        setTitle(model?.title)
        setViewAll(model?.viewAll)

        // These lookups run on every bind, so each call searches the item's view tree again.
        val llChange = itemView.findViewById<LinearLayout>(R.id.ll_change)
        val tvChange = itemView.findViewById<TextView>(R.id.tv_change)
        val ivHeading = itemView.findViewById<ImageView>(R.id.iv_heading)

        val tvCTA = itemView.findViewById<TextView>(R.id.tv_emblem)
        val llCTA = itemView.findViewById<LinearLayout>(R.id.ll_emblem)
        val rvVideos = itemView.findViewById<RecyclerView>(R.id.rv_videos)

        val llHeader = itemView.findViewById<LinearLayout>(R.id.ll_header)

        // Only exactly 1 shows the header; a null model or any other value hides it and leaves the
        // heading views as before.
        if (model?.showHeader == 1) {
            getHeadingView()?.text = model.heading
            getSubHeadingView()?.text = model.subHeading
            ViewUtils.loadImage(ivHeading, model.imageUrl, null)

            val text = model.emblem1?.text
            if (!TextUtils.isEmpty(text)) {
                llChange.visibility = VISIBLE
                tvChange.text = model.emblem1?.text
                ViewUtils.setTextColor(tvChange, model.emblem1?.color, "#009AE0")
            } else {
                llChange.visibility = GONE
            }
            llHeader.visibility = VISIBLE
        } else {
            llHeader.visibility = GONE
        }

        // The listener is set even when the chip is hidden, and it captures this bind's model, so
        // a recycled holder opens the new card's link.
        llChange.setOnClickListener {
            model?.emblem1?.deeplink?.let { link -> DeeplinkNavigator.openDeeplink(getContext(), link) }
        }

        // For example, type 1 gives a horizontal list with item_kyc_video_horizontal; null or any
        // other value gives a vertical list with item_kyc_video_vertical.
        var orientationLayout = LinearLayoutManager.VERTICAL

        if (model?.type == 1) {
            orientationLayout = LinearLayoutManager.HORIZONTAL
        }

        rvVideos.layoutManager = LinearLayoutManager(getContext(), orientationLayout, false)

        // Null contents become an empty list, so the adapter is never given null.
        val videoList = model?.contents ?: arrayListOf()

        val adapter = KycVideoAdapter(getContext(), videoList, if (model?.type == 1) R.layout.item_kyc_video_horizontal else R.layout.item_kyc_video_vertical)
        rvVideos.adapter = adapter

        // The CTA row is visible only if cta exists and its text is non-empty; a cta with text ""
        // is hidden like a missing one.
        val cta = model?.cta
        if (cta != null) {
            when (TextUtils.isEmpty(cta.text)) {
                true -> llCTA.visibility = GONE
                false -> {
                    llCTA.visibility = VISIBLE
                    tvCTA.text = cta.text
                }
            }
        } else {
            llCTA.visibility = GONE
        }

        // The listener reads model.cta again at click time, and it does nothing when there is no
        // deeplink.
        llCTA.setOnClickListener {
            model?.cta?.deeplink?.let { DeeplinkNavigator.openDeeplink(getContext(), it, null) }
        }
    }
}
