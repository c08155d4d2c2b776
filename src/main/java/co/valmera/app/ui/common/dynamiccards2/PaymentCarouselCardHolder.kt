/*
 * Binds a carousel card that shows a list of items, an optional call-to-action button and a
 * view-all link. The constructor sets up the inner RecyclerView once and attaches both click
 * listeners. bind then fills the title, view-all, button and a new list adapter each time the
 * holder is reused. At tap time each click handler finds the card by the holder's current adapter
 * position in the constructor's list. It records the click through CardsAnalytics and opens the
 * matching deeplink if one exists: a button tap reports the cta, and a view-all tap reports only
 * the view-all deeplink.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.cards.ListingWithoutFilterAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.utils.decoration.SpaceItemDecoration
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator

class PaymentCarouselCardHolder(
    itemView: View,
    access: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardHolder(itemView, access, mContext) {

    private var source: String? = null

    init {
         recyclerView?.run {
            this.layoutManager = this@PaymentCarouselCardHolder.createLayoutManager(mContext)
        }

        // getDimension returns pixels as a float and toInt truncates it, so 8dp at a density of
        // 2.625 gives 21.0 and a spacing of 21. Adding the decoration here, once per holder, keeps
        // it from stacking up as bind runs on every reuse.
        val spaceDecoration = mContext.resources.getDimension(R.dimen.ayp_8dp)

        recyclerView?.run {
            addItemDecoration(SpaceItemDecoration(spaceDecoration.toInt(), 0))
        }

        ctaView?.setOnClickListener {
            onPaymentCarouselClick(optionsList, this, mContext, it)
        }

        viewAllView?.setOnClickListener {
            onViewAllClick(optionsList, this, mContext, it)

        }
    }

    private fun onPaymentCarouselClick(
        optionsList: ArrayList<DynamicCardsModel>,
        holder: PaymentCarouselCardHolder,
        mContext: Context,
        view: View?
    ){
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        // The cast expects the nested data to be a PaymentCarouselCardModel or null; any other
        // type throws ClassCastException.
        val carouselCard = optionsList[holder.adapterPosition].data?.data as PaymentCarouselCardModel?
        CardsAnalytics.trackCardClick(mContext, holder.adapterPosition, holder.getSource(), carouselCard?.cta, null)
        carouselCard?.cta?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(mContext, it)
        }
    }

    private fun onViewAllClick(
        optionsList: ArrayList<DynamicCardsModel>,
        holder: PaymentCarouselCardHolder,
        mContext: Context,
        view: View?
    ){
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val carouselCard = optionsList[holder.adapterPosition].data?.data as PaymentCarouselCardModel?
        CardsAnalytics.trackCardClick(mContext, holder.adapterPosition, holder.getSource(), null, carouselCard?.viewAll?.deeplink)
        carouselCard?.viewAll?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(mContext, it)
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val cardModel: PaymentCarouselCardModel? = option.data?.data as PaymentCarouselCardModel?

        setTitle(cardModel?.title)
        setViewAll(cardModel?.viewAll)

        // The button is hidden whenever the card has no cta, so a reused holder does not keep
        // showing the previous card's button.
        if(cardModel?.cta != null){
            ctaView?.visibility = View.VISIBLE
            ctaView?.text = cardModel?.cta?.text
        }
        else{
            ctaView?.visibility = View.GONE
        }

        val adapter = ListingWithoutFilterAdapter(context, cardModel?.items)
        recyclerView?.adapter = adapter
        adapter.setTitle(cardModel?.title)
    }

    // Falls back to the card type name when no source has been set.
    override fun getSource(): String {
        return if (!source.isNullOrEmpty()) source!!
        else AppConstants.CardType2.PAYMENT_CAROUSEL_CARDS.name
    }
}
