/*
 * Declares the presenter for the dynamic cards screen as abstract fetch methods plus default
 * methods that only forward to them. An implementation writes just the fetch bodies, and every
 * alias call lands in one of them. Per-card fetches take the nullable query and cache key together
 * with the card's position. Tab-level fetches take only the query. attachView passes the view to
 * MvpPresenter.onAttach. No default body keeps state or checks its arguments, so every rule about
 * null or unknown input belongs to the implementing presenter.
 */
package co.valmera.app.ui.common.dynamiccards

import android.os.Bundle
import co.valmera.app.ui.base.MvpPresenter

/**
 * The cards list's presenter: fetches a tab's cards, each card's content by its type, the hidden attestation
 * card, and replays a failed call. The list calls handleX for a card; the presenter fetches it with fetchX.
 */
interface DynamicCardsContract<V : DynamicCardsView> : MvpPresenter<V> {

    /**
     * Alias of onAttach with the view typed as V; it adds nothing, so overriding onAttach alone
     * changes what both calls do.
     */
    fun attachView(view: V) = onAttach(view)

    fun fetchHomeCards(query: String)

    /**
     * Same call as fetchHomeCards with the query unchanged; one override of fetchHomeCards covers
     * both names.
     */
    fun fetchCards(query: String) = fetchHomeCards(query)

    fun fetchSafetyNet(query: String?, cacheKey: String?)

    /**
     * Forwards both arguments unchanged to fetchSafetyNet and does nothing else; whatever it
     * achieves depends on that method's body.
     */
    fun removeCard(query: String?, cacheKey: String?) = fetchSafetyNet(query, cacheKey)

    fun handleRetry(extras: Bundle?, tag: String?)

    fun getLoginCount(): Int

    fun getUserType(): Int

    /**
     * The shape shared by every per-card fetch below: query and cacheKey are passed on exactly as
     * given (null included), with position identifying the card.
     */
    fun fetchActionCarousel(query: String?, position: Int, cacheKey: String?)

    fun handleActionCarousel(query: String?, position: Int, cacheKey: String?) = fetchActionCarousel(query, position, cacheKey)

    fun fetchBannerCarousel(query: String?, position: Int, cacheKey: String?)

    /**
     * Reaches fetchBannerCarousel, so a call through this alias runs the banner fetch with all
     * three arguments unchanged.
     */
    fun handleCarousel(query: String?, position: Int, cacheKey: String?) = fetchBannerCarousel(query, position, cacheKey)

    fun fetchCarouselCardsWithText1(query: String?, position: Int, cacheKey: String?)

    /**
     * Reaches fetchCarouselCardsWithText1; the Alt alias below reaches
     * fetchCarouselCardsWithText3, and this interface declares no second-variant fetch.
     */
    fun handleCarouselWithText(query: String?, position: Int, cacheKey: String?) = fetchCarouselCardsWithText1(query, position, cacheKey)

    fun fetchCarouselCardsWithText3(query: String?, position: Int, cacheKey: String?)

    fun handleCarouselWithTextAlt(query: String?, position: Int, cacheKey: String?) = fetchCarouselCardsWithText3(query, position, cacheKey)

    fun fetchCarouselEvents(query: String?, position: Int, cacheKey: String?)

    fun handleCarouselEvents(query: String?, position: Int, cacheKey: String?) = fetchCarouselEvents(query, position, cacheKey)

    fun fetchContinue(query: String?, position: Int, cacheKey: String?)

    fun handleContinue(query: String?, position: Int, cacheKey: String?) = fetchContinue(query, position, cacheKey)

    fun fetchCourseImageCarouselDescription(query: String?, position: Int, cacheKey: String?)

    /**
     * Reaches fetchCourseImageCarouselDescription, while handleCourseImageCarousel further down
     * reaches fetchCourseImageCarouselNew, so the two image-carousel aliases run different
     * fetches.
     */
    fun handleImageCarousel(query: String?, position: Int, cacheKey: String?) = fetchCourseImageCarouselDescription(query, position, cacheKey)

    fun fetchCourseListing(query: String?, position: Int, cacheKey: String?)

    fun handleCourseListing(query: String?, position: Int, cacheKey: String?) = fetchCourseListing(query, position, cacheKey)

    fun fetchEmptyResource(query: String?, position: Int, cacheKey: String?)

    fun handleEmptyResource(query: String?, position: Int, cacheKey: String?) = fetchEmptyResource(query, position, cacheKey)

    fun fetchCourseFeedback(query: String?, position: Int, cacheKey: String?)

    /**
     * Reaches fetchCourseFeedback, whereas handleFeedback below reaches fetchFeedbackStar; the two
     * feedback aliases are not interchangeable.
     */
    fun handleFeedbackRating(query: String?, position: Int, cacheKey: String?) = fetchCourseFeedback(query, position, cacheKey)

    fun fetchFeedbackStar(query: String?, position: Int, cacheKey: String?)

    fun handleFeedback(query: String?, position: Int, cacheKey: String?) = fetchFeedbackStar(query, position, cacheKey)

    fun fetchFixed(query: String?, position: Int, cacheKey: String?)

    fun handleFixed(query: String?, position: Int, cacheKey: String?) = fetchFixed(query, position, cacheKey)

    fun fetchFocusContent(query: String?, position: Int, cacheKey: String?)

    fun handleFocusContent(query: String?, position: Int, cacheKey: String?) = fetchFocusContent(query, position, cacheKey)

    fun fetchInfo(query: String?, position: Int, cacheKey: String?)

    fun handleInfo(query: String?, position: Int, cacheKey: String?) = fetchInfo(query, position, cacheKey)

    fun fetchListingWithoutFilter(query: String?, position: Int, cacheKey: String?)

    fun handleListingWithoutFilter(query: String?, position: Int, cacheKey: String?) = fetchListingWithoutFilter(query, position, cacheKey)

    fun fetchPaymentCarousel(query: String?, position: Int, cacheKey: String?)

    fun handlePaymentCarousel(query: String?, position: Int, cacheKey: String?) = fetchPaymentCarousel(query, position, cacheKey)

    fun fetchShare(query: String?, position: Int, cacheKey: String?)

    fun handleShare(query: String?, position: Int, cacheKey: String?) = fetchShare(query, position, cacheKey)

    fun fetchStaggeredText(query: String?, position: Int, cacheKey: String?)

    fun handleStaggeredText(query: String?, position: Int, cacheKey: String?) = fetchStaggeredText(query, position, cacheKey)

    fun fetchTextList(query: String?, position: Int, cacheKey: String?)

    fun handleTextList(query: String?, position: Int, cacheKey: String?) = fetchTextList(query, position, cacheKey)

    fun fetchStats(query: String?, position: Int, cacheKey: String?)

    fun handleStats(query: String?, position: Int, cacheKey: String?) = fetchStats(query, position, cacheKey)

    fun fetchWebView(query: String?, position: Int, cacheKey: String?)

    fun handleWebView(query: String?, position: Int, cacheKey: String?) = fetchWebView(query, position, cacheKey)

    fun fetchLiveClasses(query: String?, position: Int, cacheKey: String?)

    fun handleLiveClasses(query: String?, position: Int, cacheKey: String?) = fetchLiveClasses(query, position, cacheKey)

    fun fetchEzCred(query: String?, position: Int, cacheKey: String?)

    /**
     * The alias and its target are spelled differently (EzCredit versus EzCred); an override must
     * use fetchEzCred to take effect for both.
     */
    fun handleEzCredit(query: String?, position: Int, cacheKey: String?) = fetchEzCred(query, position, cacheKey)

    fun fetchInlineVideo(query: String?, position: Int, cacheKey: String?)

    fun handleInlineVideo(query: String?, position: Int, cacheKey: String?) = fetchInlineVideo(query, position, cacheKey)

    fun fetchOnboardingProcess(query: String?, position: Int, cacheKey: String?)

    /**
     * Reaches fetchOnboardingProcess with the arguments unchanged.
     */
    fun handleOnboarding(query: String?, position: Int, cacheKey: String?) = fetchOnboardingProcess(query, position, cacheKey)

    fun fetchShareAppNew(query: String?, position: Int, cacheKey: String?)

    /**
     * Reaches fetchShareAppNew; fetchShare above is a separate fetch with its own alias.
     */
    fun handleShareApp(query: String?, position: Int, cacheKey: String?) = fetchShareAppNew(query, position, cacheKey)

    fun fetchGames(query: String?, position: Int, cacheKey: String?)

    fun handleGames(query: String?, position: Int, cacheKey: String?) = fetchGames(query, position, cacheKey)

    fun fetchSimpleCtaHeading(query: String?, position: Int, cacheKey: String?)

    /**
     * Reaches fetchSimpleCtaHeading with the arguments unchanged.
     */
    fun handleSimpleCta(query: String?, position: Int, cacheKey: String?) = fetchSimpleCtaHeading(query, position, cacheKey)

    fun fetchListingVideos(query: String?, position: Int, cacheKey: String?)

    fun handleListingVideos(query: String?, position: Int, cacheKey: String?) = fetchListingVideos(query, position, cacheKey)

    fun fetchCourseImageCarouselNew(query: String?, position: Int, cacheKey: String?)

    /**
     * Reaches fetchCourseImageCarouselNew, not the Description fetch that handleImageCarousel
     * uses.
     */
    fun handleCourseImageCarousel(query: String?, position: Int, cacheKey: String?) = fetchCourseImageCarouselNew(query, position, cacheKey)

    fun fetchStatsTiles(query: String?, position: Int, cacheKey: String?)

    fun handleStatsTiles(query: String?, position: Int, cacheKey: String?) = fetchStatsTiles(query, position, cacheKey)

    /** Sends the answer given on the feedback card of this query and cache key. */
    fun sendFeedback(query: String?, cacheKey: String?, model: co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel)
}
