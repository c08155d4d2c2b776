/*
 * Binds an info card whose image, title, view-all, heading, subheading, emblem text, background
 * image and emblem colour all come from an InfoTwoModel. The emblem's click listener is set once
 * in init and looks up its card in optionsList by adapterPosition on each tap. A tap logs the
 * click with a resolved title and then opens the emblem deeplink if one is present.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class InfoCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        getEmblemView()?.setOnClickListener {
            onInfoClicked(optionsList, this, mContext, it)
        }
    }

    private fun onInfoClicked(optionsList: ArrayList<DynamicCardsModel>, holder: InfoCardViewHolder, mContext: Context, view: View) {
        // adapterPosition is read on each tap; a holder being removed or relaid out has none, and
        // its tap does nothing.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val infoModel = optionsList[holder.adapterPosition].data?.data as InfoTwoModel?
        CardsAnalytics.trackCardClick(mContext, holder.adapterPosition, holder.resolveTitle(infoModel), null, infoModel?.emblem?.deeplink)
        infoModel?.emblem?.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val infoModel = option.data?.data as InfoTwoModel?

        ViewUtils.loadImage(getImageView(), infoModel?.imageUrl, null)

        setTitle(infoModel?.title)

        setViewAll(infoModel?.viewAll)

        getHeadingView()?.text = infoModel?.heading

        getSubHeadingView()?.text = infoModel?.subHeading

        getEmblemView()?.text = infoModel?.emblem?.text

        ViewUtils.loadImage(getBgImageView(), infoModel?.bgImageUrl, null)

        // The emblem view is asserted non-null, so a layout without it throws NullPointerException
        // on bind.
        ViewUtils.setTextColor(getEmblemView()!!, infoModel?.emblem?.color, "#009AE0")
    }

    /**
     * A null or empty title falls back to the INFO_1 enum name, so the tracked name is never
     * empty. For example, a null title gives "INFO_1".
     */
    fun resolveTitle(infoModel: InfoTwoModel?) = if (infoModel?.title.isNullOrEmpty()) {
        AppConstants.CardType2.INFO_1.name
    } else {
        infoModel?.title
    }
}
