/*
 * Binds a fixed card. Heading, emblem text and image come from a FixedModel, and ViewUtils colours
 * the emblem text and the content background. Tapping the emblem opens the model's deeplink.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class FixedCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        val fixedModel = option.data?.data as FixedModel?

        getHeadingView()?.text = fixedModel?.heading

        getEmblemView()?.text = fixedModel?.emblem?.text

        // Both getEmblemView() and content are asserted non-null here, so a layout lacking either
        // throws NullPointerException on bind.
        ViewUtils.setTextColor(getEmblemView()!!, fixedModel?.emblem?.color, "#009AE0")

        ViewUtils.setBackgroundColor(content!!, fixedModel?.bgColor, "#FFF8EC")

        ViewUtils.loadImage(getImageView(), fixedModel?.imageUrl, null)

        // The listener captures this bind's model, so a rebind replaces it and the tap always uses
        // the current card. With no deeplink the tap does nothing.
        getEmblemView()?.setOnClickListener {
            openEmblemDeeplink(fixedModel, this, it)
        }
    }

    private fun openEmblemDeeplink(fixedModel: FixedModel?, holder: FixedCardViewHolder, view: View) {
        fixedModel?.emblem?.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(holder.getContext(), deeplink, null)
        }
    }
}
