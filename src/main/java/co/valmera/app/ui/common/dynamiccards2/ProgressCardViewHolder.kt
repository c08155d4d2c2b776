/*
 * Binds an onboarding progress card. The card's payload is read as an onboarding model, and its
 * header, texts, progress bar and call-to-action button are filled from that model's fields.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.onboarding.OnboardingModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder

/** ONBOARDING_PROGESS (progress_cards): how far the user has got, and a button to the next step. */
class ProgressCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) :
    DynamicCardHolder(itemView, viewType, mContext) {

    private val progressBar: ProgressBar = itemView.findViewById(R.id.pb_progress)

    override fun bind(option: DynamicCardsModel) {
        // A null payload gives a null model. Every text is then set to null, the bar shows 0 and
        // the button is hidden.
        val model = option.data?.data as OnboardingModel?
        bindHeader(model?.title, model?.viewAll)
        headingView?.text = model?.heading
        subHeadingView?.text = model?.subHeading
        progressBar.progress = model?.progress ?: 0
        ctaView?.text = model?.cta?.text
        // The button is hidden both for a null cta and for a cta whose text is empty, so a
        // deeplink alone never shows a button.
        ctaView?.visibility = if (model?.cta?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        openOnTap(ctaView, model?.cta?.deeplink)
    }
}
