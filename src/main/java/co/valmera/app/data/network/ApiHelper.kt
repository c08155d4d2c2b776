package co.valmera.app.data.network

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
import co.valmera.app.data.model.dynamiccards.safetynet.SafetyNetModel
import co.valmera.app.data.model.dynamiccards.statsTilesCards.StatsTilesData
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.data.model.dynamiccards.cards.CardApiResponse
import co.valmera.app.data.model.dynamiccards.cards.HomeCardsResponse
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's REST API (Retrofit). Paths are relative to [ServerSettings.apiBaseUrl]; org-scoped calls name the
 * org in the path.
 */
interface ApiHelper {

    // Store tabs and dynamic cards: each takes {"query", "variables": {"token", "studentId"}}; a card's content is
    // looked up by its cache key.

    @POST("api/{org}/store/tabs")
    fun postStoreTabs(@Path("org") org: String, @Body body: JsonObject): Observable<DynamicStoreTabsResponse>

    @POST("api/{org}/cards")
    fun postHomeCards(@Path("org") org: String, @Body body: JsonObject): Observable<HomeCardsResponse>

    @POST("api/{org}/cards/banner-carousel")
    fun postBannerCarousel(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ContentCarouselModel>>

    @POST("api/{org}/cards/live-classes")
    fun postLiveClasses(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<LiveClassesModel>>

    @POST("api/{org}/cards/onboarding")
    fun postOnboardingProcess(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<OnboardingModel>>

    @POST("api/{org}/cards/carousel-events")
    fun postCarouselEvents(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CarouselEventsModel>>

    @POST("api/{org}/cards/action-carousel")
    fun postActionCarousel(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ActionCarouselModel>>

    @POST("api/{org}/cards/stats")
    fun postStats(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<StatsCardModel>>

    @POST("api/{org}/cards/empty-resource")
    fun postEmptyResource(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CardResponseModel>>

    @POST("api/{org}/cards/payment-carousel")
    fun postPaymentCarousel(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<PaymentCarouselCardModel>>

    @POST("api/{org}/cards/carousel-cards-with-text")
    fun postCarouselCardsWithText(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CarouselCardsWithTextModel>>

    @POST("api/{org}/cards/listing-without-filter")
    fun postListingWithoutFilter(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ListingWithoutFilterModel>>

    @POST("api/{org}/cards/course-image-carousel-description")
    fun postCourseImageCarouselDescription(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CarouselFeaturedCardModel>>

    @POST("api/{org}/cards/focus-content")
    fun postFocusContent(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<FocusContentModel>>

    @POST("api/{org}/cards/share")
    fun postShare(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ShareCardModel>>

    @POST("api/{org}/cards/fixed")
    fun postFixed(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<FixedModel>>

    @POST("api/{org}/cards/continue")
    fun postContinue(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ContinueLearningModel>>

    @POST("api/{org}/cards/course-listing")
    fun postCourseListing(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CourseListingCardModel>>

    @POST("api/{org}/cards/feedback")
    fun postFeedbackStar(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<FeedbackModel>>

    @POST("api/{org}/cards/course-feedback")
    fun postCourseFeedback(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CourseFeedbackModel>>

    @POST("api/{org}/cards/info")
    fun postInfo(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<InfoTwoModel>>

    @POST("api/{org}/cards/staggered-text")
    fun postStaggeredText(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<StaggeredTextModel>>

    @POST("api/{org}/cards/text-list")
    fun postTextList(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<TextListModel>>

    @POST("api/{org}/cards/web-view")
    fun postWebView(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<WebViewModel>>

    @POST("api/{org}/cards/ez-credit")
    fun postEzCred(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<EzCredCardModel>>

    @POST("api/{org}/cards/inline-video")
    fun postInlineVideo(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<InlineVideoModel>>

    @POST("api/{org}/cards/games")
    fun postGames(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<GamesModel>>

    @POST("api/{org}/cards/share-app")
    fun postShareAppNew(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ShareCardModel>>

    @POST("api/{org}/cards/simple-cta-heading")
    fun postSimpleCtaHeading(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ShareCardModel>>

    @POST("api/{org}/cards/listing-videos")
    fun postListingVideos(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<KycVideoModel>>

    @POST("api/{org}/cards/course-image-carousel-new")
    fun postCourseImageCarouselNew(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CarouselCardNew>>

    @POST("api/{org}/cards/stats-tiles")
    fun postStatsTiles(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<StatsTilesData>>

    @POST("api/{org}/cards/safety-net")
    fun postSafetyNet(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<SafetyNetModel>>
}
