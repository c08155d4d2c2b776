/*
 * Fills an info card from the InfoTwoModel inside a DynamicCardsModel. bind shows or hides the
 * image, background and emblem icon by whether their URLs are empty, then sets the title,
 * view-all, heading, subheading and the emblem's text and color. The emblem text view is looked up
 * once in init, and its click logs the card through CardsAnalytics before opening the emblem
 * deeplink. getTitleOrDefault supplies the title used for that analytics call.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import java.util.ArrayList

/**
 * Click handlers are set once here, so they read the card at the current adapterPosition from
 * optionsList instead of capturing a bound model; a tap while the holder has no position does nothing.
 */
class EmblemViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        // Store the emblem view before getEmblemView is read on the next line, or the click
        // listener would have no view to attach to.
        setEmblemView(itemView.findViewById(R.id.tv_emblem))
        getEmblemView()?.setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // A non-null payload of any other type makes this cast throw ClassCastException; only
            // a null payload yields null.
            val infoTwoModel: InfoTwoModel? = optionsList[adapterPosition].data?.data as InfoTwoModel?
            // Log the click before opening the emblem's deeplink
            CardsAnalytics.trackCardClick(mContext, adapterPosition, getTitleOrDefault(infoTwoModel), null, infoTwoModel?.emblem?.deeplink)
            infoTwoModel?.emblem?.deeplink?.let { link ->
                DeeplinkNavigator.openDeeplink(mContext, link, null)
            }
        }
    }

    /**
     * A title of "Offers" is returned unchanged, while a null or "" title gives "INFO_2", the enum
     * constant's name.
     */
    fun getTitleOrDefault(infoTwoModel: InfoTwoModel?): String? {
        return if (!infoTwoModel?.title.isNullOrEmpty()) {
            infoTwoModel?.title
        } else {
            AppConstants.CardType2.INFO_2.name
        }
    }

    override fun bind(option: DynamicCardsModel) {
        // A null model skips the whole apply block, so a recycled holder keeps the views from its
        // previous bind.
        val infoTwoModel: InfoTwoModel? = option.data?.data as InfoTwoModel?
        infoTwoModel?.apply {
            // Both branches set visibility because holders are reused; a view hidden for one card
            // must be shown again for the next.
            when (imageUrl.isNullOrEmpty()) {
                true -> getImageView()?.visibility = GONE
                false -> {
                    getImageView()?.visibility = VISIBLE
                    ViewUtils.loadImage(getImageView(), imageUrl, null)
                }
            }
            when (bgImageUrl.isNullOrEmpty()) {
                true -> getBgImageView()?.visibility = GONE
                false -> {
                    getBgImageView()?.visibility = VISIBLE
                    ViewUtils.loadImage(getBgImageView(), bgImageUrl, null)
                }
            }
            // The icon gets the emblem color as a tint, with the hex string handed to ViewUtils
            // alongside it.
            when (emblem?.icon.isNullOrEmpty()) {
                true -> getEmblemIconView()?.visibility = GONE
                false -> {
                    ViewUtils.loadImage(getEmblemIconView(), emblem?.icon, null)
                    getEmblemIconView()?.let { ViewUtils.setImageTint(it, emblem?.color, "#009AE0") }
                    getEmblemIconView()?.visibility = VISIBLE
                }
            }
            setTitle(title)
            setViewAll(viewAll)
            getHeadingView()?.text = heading
            getSubHeadingView()?.text = subHeading
            // A missing emblem sets the text to null rather than leaving the old text.
            getEmblemView()?.text = emblem?.text
            getEmblemView()?.let { ViewUtils.setTextColor(it, emblem?.color, "#009AE0") }
        }
    }
}
