/*
 * Declares what the cards screen exposes to its presenter and adapter: whole-list calls,
 * per-position refresh and error calls, and one showCard overload per card model type. Every
 * overload takes the card's position and an optional new position. The two default methods only
 * forward: one from onItemLoading to loadCardData, the other from showUnavailable to
 * updateCardError with no new position. The overloads differ only in the declared type of the
 * model. Kotlin therefore picks one from the argument's static type, and a model held as a wider
 * type must be cast first, or the call will not compile.
 */
package co.valmera.app.ui.common.dynamiccards

import co.valmera.app.data.model.dynamiccards.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.dynamiccards.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.dynamiccards.Continue.ContinueLearningModel
import co.valmera.app.data.model.dynamiccards.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel
import co.valmera.app.data.model.dynamiccards.TextList.TextListModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.data.model.dynamiccards.inlineVideo.InlineVideoModel
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel
import co.valmera.app.data.model.dynamiccards.liveClasses.LiveClassesModel
import co.valmera.app.data.model.dynamiccards.onboarding.OnboardingModel
import co.valmera.app.data.model.dynamiccards.statsTilesCards.StatsTilesData
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.base.MvpView

/**
 * The cards list as its presenter and adapter see it. The presenter shows a card's content with showCard (the
 * list keeps it in the card) or marks it unavailable; the adapter asks for a card's content when the
 * card is first shown (onItemLoading, answered by loadCardData).
 */
interface DynamicCardsView : MvpView {

    /**
     * Takes a nullable ArrayList rather than a read-only List, so a caller holding a List must
     * convert it before passing it.
     */
    fun setCards(list: ArrayList<DynamicCardsModel>?)

    fun refreshCards()

    fun loadCardData(position: Int)

    /**
     * Overriding loadCardData is enough; this default only forwards the position.
     */
    fun onItemLoading(position: Int) = loadCardData(position)

    fun notifyItemChanged(position: Int)

    /**
     * newPosition may be null; the only default caller, showUnavailable, always passes null.
     */
    fun updateCardError(position: Int, newPosition: Int?)

    fun showUnavailable(position: Int) = updateCardError(position, null)

    /**
     * showShareAppNew, showSimpleCtaHeading and the showCard overload for ShareCardModel all take
     * the same model type. The method name the caller picks, not the data, decides which one runs.
     */
    fun showShareAppNew(data: ShareCardModel, position: Int, newPosition: Int?)

    fun showSimpleCtaHeading(data: ShareCardModel, position: Int, newPosition: Int?)

    /**
     * The overloads below all share the position and newPosition pair of updateCardError; only the
     * model type selects among them.
     */
    fun showCard(data: ContentCarouselModel, position: Int, newPosition: Int?)

    fun showCard(data: InfoTwoModel, position: Int, newPosition: Int?)

    fun showCard(data: CarouselEventsModel, position: Int, newPosition: Int?)

    fun showCard(data: ActionCarouselModel, position: Int, newPosition: Int?)

    fun showCard(data: CarouselCardsWithTextModel, position: Int, newPosition: Int?)

    fun showCard(data: ContinueLearningModel, position: Int, newPosition: Int?)

    /**
     * CarouselFeaturedCardModel and CarouselCardNew are separate types with separate overloads; a
     * featured card of either kind reaches only its own.
     */
    fun showCard(data: CarouselFeaturedCardModel, position: Int, newPosition: Int?)

    fun showCard(data: CourseListingCardModel, position: Int, newPosition: Int?)

    fun showCard(data: CardResponseModel, position: Int, newPosition: Int?)

    fun showCard(data: FeedbackModel, position: Int, newPosition: Int?)

    fun showCard(data: CourseFeedbackModel, position: Int, newPosition: Int?)

    fun showCard(data: FixedModel, position: Int, newPosition: Int?)

    fun showCard(data: FocusContentModel, position: Int, newPosition: Int?)

    fun showCard(data: ListingWithoutFilterModel, position: Int, newPosition: Int?)

    fun showCard(data: PaymentCarouselCardModel, position: Int, newPosition: Int?)

    fun showCard(data: ShareCardModel, position: Int, newPosition: Int?)

    fun showCard(data: StaggeredTextModel, position: Int, newPosition: Int?)

    fun showCard(data: TextListModel, position: Int, newPosition: Int?)

    fun showCard(data: WebViewModel, position: Int, newPosition: Int?)

    fun showCard(data: StatsCardModel, position: Int, newPosition: Int?)

    fun showCard(data: LiveClassesModel, position: Int, newPosition: Int?)

    fun showCard(data: OnboardingModel, position: Int, newPosition: Int?)

    fun showCard(data: EzCredCardModel, position: Int, newPosition: Int?)

    fun showCard(data: InlineVideoModel, position: Int, newPosition: Int?)

    fun showCard(data: GamesModel, position: Int, newPosition: Int?)

    fun showCard(data: KycVideoModel, position: Int, newPosition: Int?)

    fun showCard(data: CarouselCardNew, position: Int, newPosition: Int?)

    fun showCard(data: StatsTilesData, position: Int, newPosition: Int?)

    /** Sends the answer a feedback card's user entered (the card at position). */
    fun submitFeedback(position: Int, model: FeedbackModel)
}
