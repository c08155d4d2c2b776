/*
 * Shows a promotional card with optional images, a heading, a tappable emblem and a cross icon,
 * each view shown or hidden by whether its data is present. Click listeners are attached once in
 * init and look up the row's model in optionsList by adapter position at tap time, so a recycled
 * holder acts on the row it currently shows; optionsList must therefore stay in step with the
 * adapter's items. Both taps log a card click through CardsAnalytics before opening a deeplink,
 * the emblem using emblem and the cross using emblem1.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.AppIds
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class EzCredCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>,
) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        // emblemView is assigned here from tv_emblem before its listener is set, so init and every
        // later bind use this same view.
        emblemView = itemView.findViewById(R.id.tv_emblem)
        emblemView?.setOnClickListener { view ->
            onEmblemClick(optionsList, this@EzCredCardHolder, mContext, view)
        }
        itemView.findViewById<ImageView>(AppIds.ViewIds.ivCrossIcon)?.setOnClickListener { view ->
            onCrossClick(optionsList, this@EzCredCardHolder, mContext, view)
        }
    }

    private fun onEmblemClick(
        optionsList: ArrayList<DynamicCardsModel>,
        holder: EzCredCardHolder,
        context: Context,
        view: View
    ) {
        // Reading by adapterPosition gives the row's current data even after items shift. A row
        // being removed has no position, and its tap does nothing.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        // The tracked title goes through titleOrFallback, and the click is logged even when there
        // is no deeplink; only the navigation is skipped then.
        val data = optionsList[holder.adapterPosition].data?.data as EzCredCardModel?
        CardsAnalytics.trackCardClick(
            context,
            holder.adapterPosition,
            titleOrFallback(data),
            null,
            data?.emblem?.deeplink
        )
        data?.emblem?.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(context, deeplink, null)
        }
    }

    private fun onCrossClick(
        optionsList: ArrayList<DynamicCardsModel>,
        holder: EzCredCardHolder,
        context: Context,
        view: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        // INVISIBLE hides the cross while keeping its space; the next bind sets it back to VISIBLE
        // or GONE from emblem1's icon.
        view.visibility = View.INVISIBLE
        val data = optionsList[holder.adapterPosition].data?.data as EzCredCardModel?
        CardsAnalytics.trackCardClick(
            context,
            holder.adapterPosition,
            titleOrFallback(data),
            null,
            data?.emblem1?.deeplink
        )
        data?.emblem1?.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(context, deeplink, null)
        }
    }

    override fun bind(option: DynamicCardsModel) {
        // A null payload skips the whole apply block, leaving every view as the previous bind left
        // it.
        val data: EzCredCardModel? = option.data?.data as EzCredCardModel?
        data?.apply {
            // Each image view is made GONE when its URL is null or empty, so a recycled holder
            // bound to a row without that image hides the old one.
            if (!imageUrl.isNullOrEmpty()) {
                imageView?.visibility = View.VISIBLE
                ViewUtils.loadImage(imageView, data.imageUrl, null)
            } else {
                imageView?.visibility = View.GONE
            }
            if (!bgImageUrl.isNullOrEmpty()) {
                bgImageView?.visibility = View.VISIBLE
                ViewUtils.loadImage(bgImageView, bgImageUrl, null)
            } else {
                bgImageView?.visibility = View.GONE
            }
            if (!headingIcon.isNullOrEmpty()) {
                headingIconView?.visibility = View.VISIBLE
                ViewUtils.loadImage(headingIconView, headingIcon, null)
            } else {
                headingIconView?.visibility = View.GONE
            }
            // The heading shows only when it has text; the background keeps the bgImageUrl result
            // above.
            if (!heading.isNullOrEmpty()) {
                headingView?.visibility = View.VISIBLE
            } else {
                headingView?.visibility = View.GONE
            }
            if (!emblem?.icon.isNullOrEmpty()) {
                ViewUtils.loadImage(emblemIconView, emblem?.icon, null)
                // The tint uses the emblem colour, with "#009AE0" passed as the fallback colour.
                emblemIconView?.let { ViewUtils.setImageTint(it, emblem?.color, "#009AE0") }
                emblemIconView?.visibility = View.VISIBLE
            } else {
                emblemIconView?.visibility = View.GONE
            }
            if (!emblem1?.icon.isNullOrEmpty()) {
                ViewUtils.loadImage(
                    itemView.findViewById<ImageView>(AppIds.ViewIds.ivCrossIcon),
                    emblem1?.icon,
                    null
                )
                itemView.findViewById<ImageView>(AppIds.ViewIds.ivCrossIcon)?.visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(AppIds.ViewIds.ivCrossIcon)?.visibility =
                    View.GONE
            }
            // The qualifier picks the holder's setTitle, since inside apply the model is the
            // implicit receiver.
            this@EzCredCardHolder.setTitle(data.title)
            // The heading text is set even when the heading view was hidden above.
            headingView?.text = data.heading
            subHeadingView?.text = data.subHeading
            emblemView?.text = data.emblem?.text
            emblemView?.let { ViewUtils.setTextColor(it, data.emblem?.color, "#009AE0") }
        }
    }

    /**
     * Returns the name of AppConstants.CardType2.EZ_CREDIT when the title is null or empty, so a
     * card titled "" is tracked under that name; otherwise returns the title itself.
     */
    fun titleOrFallback(data: EzCredCardModel?): String? {
        return if (data?.title.isNullOrEmpty()) {
            AppConstants.CardType2.EZ_CREDIT.name
        } else {
            data?.title
        }
    }
}
