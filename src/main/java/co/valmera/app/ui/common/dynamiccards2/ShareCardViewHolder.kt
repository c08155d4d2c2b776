/*
 * Renders a share card from a ShareCardModel: title, view-all, heading, subheading, the heading
 * image, and an emblem1 chip shown only when its text is non-empty. The chip's click listener is
 * set once in init and reads the card at the current adapter position, so it never holds a bound
 * model. It logs the click with getCtaHeading and then opens emblem1's deeplink.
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
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import java.util.ArrayList

class ShareCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView, viewType, mContext) {

    init {
        itemView.findViewById<View>(R.id.ll_change).setOnClickListener {
            // Skip taps that arrive while the holder is detached from any adapter position.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // The model is looked up in optionsList at click time, so the tap always uses the card
            // now in this position.
            val model: ShareCardModel? = optionsList[adapterPosition].data?.data as ShareCardModel?
            CardsAnalytics.trackCardClick(mContext, adapterPosition, getCtaHeading(), null, model?.emblem1?.deeplink)
            model?.emblem1?.deeplink?.let { link ->
                DeeplinkNavigator.openDeeplink(mContext, link)
            }
        }
    }

    private var ctaHeading: String? = null
    /**
     * Returns ctaHeading when it is non-empty; otherwise it returns the name "SIMPLE_CTA_HEADING"
     * from the enum constant.
     */
    fun getCtaHeading(): String? {
        return if (!ctaHeading.isNullOrEmpty()) {
            ctaHeading
        } else {
            AppConstants.CardType2.SIMPLE_CTA_HEADING.name
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val model: ShareCardModel? = option.data?.data as ShareCardModel?
        setTitle(model?.title)
        setViewAll(model?.viewAll)
        getHeadingView()?.text = model?.heading
        getSubHeadingView()?.text = model?.subHeading
        val llChange = itemView.findViewById<LinearLayout>(R.id.ll_change)
        val tvChange = itemView.findViewById<TextView>(R.id.tv_change)
        // Unlike the emblem chip, the heading image gets no visibility toggle here and is loaded
        // on every bind.
        ViewUtils.loadImage(itemView.findViewById<ImageView>(R.id.iv_heading), model?.imageUrl, null)

        val text: String? = model?.emblem1?.text
        // Both branches set visibility so a chip hidden for one card shows again when the holder
        // is reused for another.
        if (!TextUtils.isEmpty(text)) {
            llChange.visibility = VISIBLE
            tvChange.text = model?.emblem1?.text
            ViewUtils.setTextColor(tvChange, model?.emblem1?.color, "#009AE0")
        } else {
            llChange.visibility = GONE
        }
    }
}
