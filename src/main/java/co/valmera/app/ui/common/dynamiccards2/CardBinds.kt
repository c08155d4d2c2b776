package co.valmera.app.ui.common.dynamiccards2

import android.view.View
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel
import co.valmera.app.ui.common.cards.CardPagerAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.utils.DeeplinkNavigator

/** A tap on [view] is tracked under the card's source, then opens [deeplink] (set on each bind, for the bound card). */
internal fun DynamicCardHolder.openOnTap(view: View?, deeplink: DeeplinkModel?) {
    // A null view is skipped. The listener is set again on every bind, so a recycled holder opens
    // the link of the card it now shows.
    view?.setOnClickListener {
        // The tap is tracked even when deeplink is null. Only the navigation is skipped.
        CardsAnalytics.trackCardClick(context, adapterPosition, getSource(), null, deeplink)
        deeplink?.let { DeeplinkNavigator.openDeeplink(context, it) }
    }
}

/** Title and view-all of a card, the view-all opening its link. */
internal fun DynamicCardHolder.bindHeader(title: String?, viewAll: ViewAllModel?) {
    setTitle(title)
    setViewAll(viewAll)
    // setViewAll hides the view when there is no link, but the listener is still set.
    openOnTap(viewAllView, viewAll?.deeplink)
}

/** The pages of a text or events carousel (CardPagerAdapter), with dots when there are several. */
internal fun DynamicCardHolder.bindPages(title: String?, viewAll: ViewAllModel?, cards: ArrayList<CardResponseModel>?) {
    bindHeader(title, viewAll)
    // Null cards count as zero pages, which hides the dots.
    setPageCount(cards?.size ?: 0)
    // A new adapter on each bind keeps a recycled holder from showing the previous card's pages.
    viewPager?.adapter = CardPagerAdapter(context, cards, title).apply { setTitle(title) }
    // Passing true makes the dots follow later changes to the pager's adapter.
    tabLayout?.setupWithViewPager(viewPager, true)
}
