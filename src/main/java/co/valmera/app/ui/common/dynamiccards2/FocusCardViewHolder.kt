/*
 * Binds a focus-content card and handles taps on its thumbnail. The click listener is attached
 * once in init and finds its card at tap time in the shared optionsList by adapterPosition, so
 * that list must index-match the adapter's items. bind only fills the heading, subheading, play
 * icon and thumbnail. A tap logs a card click, but only when the holder's source is valid, and
 * then opens the model's deeplink if there is one.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.utils.UiUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class FocusCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        itemView.findViewById<View>(R.id.rl_thumbnail).setOnClickListener {
            onThumbnailClicked(optionsList, this, mContext, it)
        }
    }

    private fun onThumbnailClicked(optionsList: ArrayList<DynamicCardsModel>, holder: FocusCardViewHolder, mContext: Context, view: View) {
        // adapterPosition is looked up on each tap; a holder being removed or relaid out has none,
        // and its tap does nothing.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val focusModel = optionsList[holder.adapterPosition].data?.data as FocusContentModel?
        if (UiUtils.isValid(holder.getSource())) {
            // The logged position and title come from the tapped card. resolveTitle supplies a
            // fallback name so the event never carries an empty title.
            CardsAnalytics.trackCardClick(mContext, holder.adapterPosition, holder.resolveTitle(focusModel), null, focusModel?.deeplink)
        }
        focusModel?.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val focusModel = option.data?.data as FocusContentModel?

        getHeadingView()?.text = focusModel?.heading

        getSubHeadingView()?.text = focusModel?.subHeading

        // The match is case-sensitive, so "video" shows no icon. Any other card hides it, so a
        // recycled holder does not keep it.
        if (focusModel?.type.equals("VIDEO", ignoreCase = false)) {
            getPlayIconView()?.visibility = View.VISIBLE
        } else {
            getPlayIconView()?.visibility = View.GONE
        }

        ViewUtils.loadImage(getThumbnailView(), focusModel?.bgImageUrl, null)
    }

    /**
     * Falls back to the FOCUS_CONTENT enum name when the title is null or empty, so analytics
     * always gets a non-null name. For example, title "" gives "FOCUS_CONTENT".
     */
    fun resolveTitle(focusModel: FocusContentModel?) = if (focusModel?.title.isNullOrEmpty()) {
        AppConstants.CardType2.FOCUS_CONTENT.name
    } else {
        focusModel?.title
    }
}
