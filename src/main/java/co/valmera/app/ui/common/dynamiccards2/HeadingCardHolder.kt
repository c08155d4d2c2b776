/*
 * Shows a heading card with image, texts, a CTA and an emblem, all read from a CardResponseModel.
 * Unlike EzCredCardHolder, its click listeners are set inside bind, replacing the previous ones,
 * so each closure captures the current payload; the CTA only opens its deeplink, while the emblem
 * logs a CardsAnalytics click first.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class HeadingCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : DynamicCardHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        val data: CardResponseModel? = option.data?.data as CardResponseModel?
        setTitle(data?.title)
        setViewAll(data?.viewAll)
        headingView?.text = data?.heading
        subHeadingView?.text = data?.subHeading
        ViewUtils.loadImage(imageView, data?.imageUrl, null)
        ctaView?.text = data?.cta?.text
        emblemView?.text = data?.emblem?.text
        // The !! requires the layout to provide emblemView; a null view throws
        // NullPointerException here.
        ViewUtils.setTextColor(emblemView!!, data?.emblem?.color, "#009AE0")
        ctaView?.setOnClickListener { view ->
            data?.cta?.deeplink?.let { deeplink ->
                DeeplinkNavigator.openDeeplink(this@HeadingCardHolder.context, deeplink, null)
            }
        }
        // adapterPosition is read when tapped, not at bind time, so the tracked position follows
        // later moves of the row.
        emblemView?.setOnClickListener { view ->
            CardsAnalytics.trackCardClick(
                this@HeadingCardHolder.context,
                adapterPosition,
                titleOrFallback(data),
                null,
                data?.emblem?.deeplink
            )
            data?.emblem?.deeplink?.let { deeplink ->
                DeeplinkNavigator.openDeeplink(this@HeadingCardHolder.context, deeplink, null)
            }
        }
    }

    /**
     * Falls back to the name of AppConstants.CardType2.EMPTY_RESOURCE when the title is null or
     * empty.
     */
    fun titleOrFallback(data: CardResponseModel?): String? {
        return if (data?.title.isNullOrEmpty()) {
            AppConstants.CardType2.EMPTY_RESOURCE.name
        } else {
            data?.title
        }
    }
}
