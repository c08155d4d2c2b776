package co.valmera.app.data;

import co.valmera.app.data.db.chat.MessageAttachmentHelper;
import co.valmera.app.data.db.offlinePlayer.ContentHelper;
import co.valmera.app.data.network.ApiHelper;
import co.valmera.app.data.prefs.UserPrefs;
import co.valmera.app.data.model.dynamiccards.ActionCarousel.ActionCarouselModel;
import co.valmera.app.data.model.dynamiccards.CardResponseModel;
import co.valmera.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextModel;
import co.valmera.app.data.model.dynamiccards.CarouselEvents.CarouselEventsModel;
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel;
import co.valmera.app.data.model.dynamiccards.ContentCarousel.ContentCarouselModel;
import co.valmera.app.data.model.dynamiccards.Continue.ContinueLearningModel;
import co.valmera.app.data.model.dynamiccards.CourseListingCard.CourseListingCardModel;
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel;
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel;
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel;
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterModel;
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselCardModel;
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel;
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextModel;
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel;
import co.valmera.app.data.model.dynamiccards.TextList.TextListModel;
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNew;
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel;
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel;
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel;
import co.valmera.app.data.model.dynamiccards.inlineVideo.InlineVideoModel;
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel;
import co.valmera.app.data.model.dynamiccards.liveClasses.LiveClassesModel;
import co.valmera.app.data.model.dynamiccards.onboarding.OnboardingModel;
import co.valmera.app.data.model.dynamiccards.safetynet.SafetyNetModel;
import co.valmera.app.data.model.dynamiccards.statsTilesCards.StatsTilesData;
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel;
import co.valmera.app.data.model.dynamiccards.cards.CardApiResponse;
import co.valmera.app.data.model.dynamiccards.cards.HomeCardsResponse;
import co.valmera.app.data.model.dynamicStore.DynamicStoreTabsResponse;
import com.google.gson.JsonObject;
import io.reactivex.Observable;

/**
 * The app's single data facade: stored user state (UserPrefs), the REST API (ApiHelper) and the local stores.
 * Each member here hands on to the helper that holds the data; callers read getters both as calls and as
 * Kotlin properties.
 */
public abstract class DataManager {

    protected final UserPrefs prefs;
    protected final ApiHelper api;
    protected final MessageAttachmentHelper attachments;
    protected final ContentHelper content;

    public DataManager(UserPrefs prefs, ApiHelper api, MessageAttachmentHelper attachments, ContentHelper content) {
        this.prefs = prefs;
        this.api = api;
        this.attachments = attachments;
        this.content = content;
    }

    /** Called once the user's data is stored. */
    public abstract void onDataReady();

    public void clearUtmData() {
        prefs.clearUtmData();
    }

    public String getAccessToken() {
        return prefs.getAccessToken();
    }

    public String getOrgName() {
        return prefs.getOrgName();
    }

    public int getUserType() {
        return prefs.getUserType();
    }

    public int getCurrentUserId() {
        return prefs.getCurrentUserId();
    }

    // Store tabs and dynamic cards (org-scoped; the body carries the query and the user's variables)

    public int getStudentId() {
        return prefs.getStudentId();
    }

    public int getLocaleCode() {
        return prefs.getLocaleCode();
    }

    public int getLoginCount() {
        return prefs.getLoginCount();
    }

    public Observable<DynamicStoreTabsResponse> postStoreTabs(JsonObject body) {
        return api.postStoreTabs(getOrgName(), body);
    }

    public Observable<HomeCardsResponse> postHomeCards(JsonObject body) {
        return api.postHomeCards(getOrgName(), body);
    }

    public Observable<CardApiResponse<ContentCarouselModel>> postBannerCarousel(JsonObject body, String cacheKey) {
        return api.postBannerCarousel(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<LiveClassesModel>> postLiveClasses(JsonObject body, String cacheKey) {
        return api.postLiveClasses(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<OnboardingModel>> postOnboardingProcess(JsonObject body, String cacheKey) {
        return api.postOnboardingProcess(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<CarouselEventsModel>> postCarouselEvents(JsonObject body, String cacheKey) {
        return api.postCarouselEvents(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<ActionCarouselModel>> postActionCarousel(JsonObject body, String cacheKey) {
        return api.postActionCarousel(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<StatsCardModel>> postStats(JsonObject body, String cacheKey) {
        return api.postStats(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<CardResponseModel>> postEmptyResource(JsonObject body, String cacheKey) {
        return api.postEmptyResource(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<PaymentCarouselCardModel>> postPaymentCarousel(JsonObject body, String cacheKey) {
        return api.postPaymentCarousel(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<CarouselCardsWithTextModel>> postCarouselCardsWithText(JsonObject body, String cacheKey) {
        return api.postCarouselCardsWithText(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<ListingWithoutFilterModel>> postListingWithoutFilter(JsonObject body, String cacheKey) {
        return api.postListingWithoutFilter(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<CarouselFeaturedCardModel>> postCourseImageCarouselDescription(JsonObject body, String cacheKey) {
        return api.postCourseImageCarouselDescription(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<FocusContentModel>> postFocusContent(JsonObject body, String cacheKey) {
        return api.postFocusContent(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<ShareCardModel>> postShare(JsonObject body, String cacheKey) {
        return api.postShare(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<FixedModel>> postFixed(JsonObject body, String cacheKey) {
        return api.postFixed(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<ContinueLearningModel>> postContinue(JsonObject body, String cacheKey) {
        return api.postContinue(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<CourseListingCardModel>> postCourseListing(JsonObject body, String cacheKey) {
        return api.postCourseListing(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<FeedbackModel>> postFeedbackStar(JsonObject body, String cacheKey) {
        return api.postFeedbackStar(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<CourseFeedbackModel>> postCourseFeedback(JsonObject body, String cacheKey) {
        return api.postCourseFeedback(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<InfoTwoModel>> postInfo(JsonObject body, String cacheKey) {
        return api.postInfo(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<StaggeredTextModel>> postStaggeredText(JsonObject body, String cacheKey) {
        return api.postStaggeredText(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<TextListModel>> postTextList(JsonObject body, String cacheKey) {
        return api.postTextList(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<WebViewModel>> postWebView(JsonObject body, String cacheKey) {
        return api.postWebView(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<EzCredCardModel>> postEzCred(JsonObject body, String cacheKey) {
        return api.postEzCred(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<InlineVideoModel>> postInlineVideo(JsonObject body, String cacheKey) {
        return api.postInlineVideo(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<GamesModel>> postGames(JsonObject body, String cacheKey) {
        return api.postGames(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<ShareCardModel>> postShareAppNew(JsonObject body, String cacheKey) {
        return api.postShareAppNew(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<ShareCardModel>> postSimpleCtaHeading(JsonObject body, String cacheKey) {
        return api.postSimpleCtaHeading(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<KycVideoModel>> postListingVideos(JsonObject body, String cacheKey) {
        return api.postListingVideos(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<CarouselCardNew>> postCourseImageCarouselNew(JsonObject body, String cacheKey) {
        return api.postCourseImageCarouselNew(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<StatsTilesData>> postStatsTiles(JsonObject body, String cacheKey) {
        return api.postStatsTiles(getOrgName(), cacheKey, body);
    }

    public Observable<CardApiResponse<SafetyNetModel>> postSafetyNet(JsonObject body, String cacheKey) {
        return api.postSafetyNet(getOrgName(), cacheKey, body);
    }
}
