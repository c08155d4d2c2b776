/*
 * Binds a share card with a heading, a subheading, a background image and one tappable emblem made
 * of an icon and a label. Each bind looks up the emblem views again and styles them from emblem1.
 * It also replaces the container's click listener, so a tap always opens the deeplink of the card
 * bound last.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class ShareCardHolder(
    itemView: View,
    access: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardHolder(itemView, access, mContext) {

    override fun bind(option: DynamicCardsModel) {
        val cardModel: ShareCardModel? = option.data?.data as ShareCardModel?

        setTitle(cardModel?.title)
        setViewAll(cardModel?.viewAll)

        headingView?.text = cardModel?.heading
        subHeadingView?.text = cardModel?.subHeading

        // A card without a background URL clears the image, so a reused view does not keep the one
        // it last showed.
        ViewUtils.loadImage(bgImageView, cardModel?.bgImageUrl, null)

        val llShareContainer: LinearLayout = itemView.findViewById(R.id.ll_Share)
        val ivShare: ImageView = itemView.findViewById(R.id.iv_share)
        val tvShare: TextView = itemView.findViewById(R.id.tv_share)

        ViewUtils.loadImage(ivShare, cardModel?.emblem1?.icon, null)

        // The label is shown only for non-empty text; TextUtils.isEmpty treats null and empty
        // alike.
        if (TextUtils.isEmpty(cardModel?.emblem1?.text).not()){
            tvShare.visibility = View.VISIBLE
            tvShare.text = cardModel?.emblem1?.text
            // The text color falls back to white and the container tint to blue when the emblem
            // supplies none.
            ViewUtils.setTextColor(tvShare, cardModel?.emblem1?.color, "#FFFFFF")
            ViewUtils.tintDrawable(llShareContainer.background, ViewUtils.parseColor(cardModel?.emblem1?.bgColor, "#009AE0"))
        }
        else{
            tvShare.visibility = View.GONE
        }

        // The container stays visible if either the icon or the text is present. An icon with no
        // text gives a visible container and a hidden label; only when both are empty is the
        // container hidden.
        when(TextUtils.isEmpty(cardModel?.emblem1?.icon) && TextUtils.isEmpty(cardModel?.emblem1?.text)){
            false -> llShareContainer.visibility = View.VISIBLE
            else -> llShareContainer.visibility = View.GONE
        }

        llShareContainer.setOnClickListener {
            onShareClick(cardModel, this, it)
        }

    }

    /**
     * Nothing happens when the card, the emblem or its deeplink is null, and no click is tracked
     * here.
     */
    private fun onShareClick(cardModel: ShareCardModel?, shareCardHolder: ShareCardHolder, view: View?) {
        cardModel?.emblem1?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(shareCardHolder.context, it)
        }
    }

}
