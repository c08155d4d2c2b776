/*
 * Binds a share card with two emblems, each an icon and a label that opens its own deeplink. The
 * two click listeners are attached once in the constructor. They read the card at tap time from
 * the constructor's list by adapter position, so they follow whatever card the recycled holder
 * currently shows. bind only fills text and images, while the click handlers do the tracking.
 * Tracking runs only when UserTypeUtils.shouldTrackClicks allows it for the holder's access value,
 * but navigation runs either way.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.utils.UserTypeUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class ShareEmblemCardHolder(
    itemView: View,
    access: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardHolder(itemView, access, mContext) {

    private var source: String? = null

    init {
        // The layout must contain ll_emblemOne and ll_emblemTwo; if either is missing,
        // findViewById returns null and this call throws.
        itemView.findViewById<View>(R.id.ll_emblemOne).setOnClickListener {
            onEmblemOneClick(optionsList, this, mContext, it)
        }

        itemView.findViewById<View>(R.id.ll_emblemTwo).setOnClickListener {
            onEmblemTwoClick(optionsList, this, mContext, it)
        }
    }

    private fun onEmblemOneClick(
        optionsList: ArrayList<DynamicCardsModel>,
        shareEmblemCardHolder: ShareEmblemCardHolder,
        mContext: Context,
        view: View?
    ){
        // The position indexes the list given at construction, which must match the adapter's
        // data; a holder with no position (being removed or relaid out) ignores the tap.
        if (shareEmblemCardHolder.adapterPosition == RecyclerView.NO_POSITION) return
        // The cast expects the nested data to be a ShareCardModel or null; any other type throws
        // ClassCastException.
        val shareCardModel = optionsList[shareEmblemCardHolder.adapterPosition].data?.data as ShareCardModel?
        if (UserTypeUtils.shouldTrackClicks(shareEmblemCardHolder.getAccess())) {
            CardsAnalytics.trackCardClick(
                mContext,
                shareEmblemCardHolder.adapterPosition,
                shareEmblemCardHolder.getSource(),
                null,
                shareCardModel?.emblem1?.deeplink
            )
        }
        // An emblem with no deeplink still records the click when tracking is allowed, but
        // navigates nowhere.
        shareCardModel?.emblem1?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(mContext, it)
        }
    }

    /**
     * Mirrors onEmblemOneClick, but reports and opens emblem2's deeplink instead.
     */
    private fun onEmblemTwoClick(
        optionsList: ArrayList<DynamicCardsModel>,
        shareEmblemCardHolder: ShareEmblemCardHolder,
        mContext: Context,
        view: View?
    ){
        if (shareEmblemCardHolder.adapterPosition == RecyclerView.NO_POSITION) return
        val shareCardModel = optionsList[shareEmblemCardHolder.adapterPosition].data?.data as ShareCardModel?
        if (UserTypeUtils.shouldTrackClicks(shareEmblemCardHolder.getAccess())) {
            CardsAnalytics.trackCardClick(
                mContext,
                shareEmblemCardHolder.adapterPosition,
                shareEmblemCardHolder.getSource(),
                null,
                shareCardModel?.emblem2?.deeplink
            )
        }
        shareCardModel?.emblem2?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(
                mContext,
                it
            )
        }
    }
    override fun bind(option: DynamicCardsModel) {
        val cardModel: ShareCardModel? = option.data?.data as ShareCardModel?

        setTitle(cardModel?.title)
        setViewAll(cardModel?.viewAll)

        headingView?.text = cardModel?.heading
        subHeadingView?.text = cardModel?.subHeading
        // A null label sets empty text, so a reused view does not keep the previous card's emblem
        // text.
        emblem1TextView?.text = cardModel?.emblem1?.text
        emblem2TextView?.text = cardModel?.emblem2?.text

        // A card without a background URL clears the image, so a reused view does not keep the last one.
        ViewUtils.loadImage(bgImageView, cardModel?.bgImageUrl, null)

        // The icons go through the same loader with a null fallback as the background, so a
        // missing icon is handled the same way.
        ViewUtils.loadImage(emblem1IconView, cardModel?.emblem1?.icon, null)
        ViewUtils.loadImage(emblem2IconView, cardModel?.emblem2?.icon, null)
    }


    // Falls back to the card type name when no source has been set.
    override fun getSource(): String {
        return if (!source.isNullOrEmpty()) source!!
        else AppConstants.CardType2.SHARE.name
    }

}
