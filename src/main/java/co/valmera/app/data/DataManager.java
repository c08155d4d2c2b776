/*
 * Gives the rest of the app one object for stored user settings, REST calls and the local
 * offline-video store, and each method hands its arguments to one of the helpers passed to the
 * constructor. Request methods fill in what the caller leaves out: most read the org name from
 * prefs, many also read the access token, and the dynamic-card posts put the org in front of the
 * caller's cache key and body. A few build the request themselves, as reportChat with a map,
 * createBatch with a JSON body and the id-list calls through join. No state is kept here beyond
 * the helpers, so every getter reads prefs afresh. Subclasses must supply onDataReady.
 */
package co.valmera.app.data;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.batch.list.BatchBaseListModel;
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel;
import co.valmera.app.data.model.studentprofile.TabListResponseDataModel;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel;
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse;
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel;
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel;
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel;
import com.google.gson.JsonObject;
import io.reactivex.Observable;
import java.util.List;
import co.valmera.app.data.db.chat.MessageAttachmentHelper;
import co.valmera.app.data.db.offlinePlayer.OfflineContent;
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse;
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel;
import co.valmera.app.data.model.videostore.content.GetBatchContentModel;
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.LikeResponseModel;
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesResponseModel;
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel;
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyResponseModel;
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel;
import retrofit2.Call;
import co.valmera.app.data.db.offlinePlayer.ContentHelper;
import co.valmera.app.data.network.ApiHelper;
import co.valmera.app.data.prefs.UserPrefs;
import java.util.ArrayList;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.batch.list.BatchDetailsModel;
import co.valmera.app.data.model.batch.overview.BatchTimingsModel;
import co.valmera.app.data.model.batchV2.BatchesListingModel;
import co.valmera.app.data.model.folder.FolderContentModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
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

/**
 * The app's single data facade: stored user state (UserPrefs), the REST API (ApiHelper) and the local stores.
 * Each member here hands on to the helper that holds the data; callers read getters both as calls and as
 * Kotlin properties.
 */
public abstract class DataManager {

    /**
     * Holds every stored user value this class reads; nothing is cached here, so each getter sees
     * the latest saved value.
     */
    protected final UserPrefs prefs;
    protected final ApiHelper api;
    protected final MessageAttachmentHelper attachments;
    /**
     * The offline-video store that saveOfflineContent, the status lookups and the update calls
     * below hand their work to.
     */
    protected final ContentHelper content;

    /**
     * Each helper is stored as given with no null check; a null one fails with a
     * NullPointerException only when a method that uses it runs.
     */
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

    /**
     * Read again on every call, so the many requests below that pass it as their first argument
     * pick up a new sign-in as soon as prefs hold it.
     */
    public String getAccessToken() {
        return prefs.getAccessToken();
    }

    /**
     * Supplies the org for requests that take none from the caller, including every dynamic-card
     * post, the store tabs, the chat reports and the batch calls that read it here.
     */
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
        // Kept apart from getCurrentUserId; this class reads the two stored ids separately and
        // never derives one from the other.
        return prefs.getStudentId();
    }

    public int getLocaleCode() {
        return prefs.getLocaleCode();
    }

    public int getLoginCount() {
        return prefs.getLoginCount();
    }

    /**
     * Store tabs and home cards send no cache key; only the stored org and the caller's body reach
     * the API.
     */
    public Observable<DynamicStoreTabsResponse> postStoreTabs(JsonObject body) {
        return api.postStoreTabs(getOrgName(), body);
    }

    public Observable<HomeCardsResponse> postHomeCards(JsonObject body) {
        return api.postHomeCards(getOrgName(), body);
    }

    /**
     * Each card post follows one pattern: the method picks both the API call and the card model
     * the response is typed with, and the arguments are reordered so the org comes first, then the
     * cache key, then the body. For example postStats(body, key) calls api.postStats(org, key,
     * body). None of these posts pass the access token here.
     */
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

    /**
     * Typed with the base CardResponseModel instead of a model made for one card.
     */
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

    /**
     * Shares ShareCardModel with postShare and postSimpleCtaHeading, so the three differ only in
     * the API method they call.
     */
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

    // Chat report: the reasons to offer for a report of [type] ("conversation" or "user").
    public io.reactivex.Observable<co.valmera.app.data.model.chatV2.ReportChatModel> getReportOptions(String type) {
        // Token and org come from prefs; type is passed on without any check.
        return api.getReportOptions(getAccessToken(), getOrgName(), type);
    }

    // Chat report: reports the conversation or user [entityId] for the reasons [reportIds], with a comment.
    public io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> reportChat(
            String type, int entityId, java.util.List<Integer> reportIds, String comment) {
        // The four fields travel to the API in one HashMap; entityId is boxed to an Integer, and a
        // null comment or reportIds stays in the map as a null value rather than being dropped.
        java.util.Map<String, Object> report = new java.util.HashMap<>();
        report.put("type", type);
        report.put("entityId", entityId);
        report.put("reportIds", reportIds);
        report.put("comment", comment);
        return api.reportChat(getAccessToken(), getOrgName(), report);
    }

    // Student profile: the signed-in user's name, the edit-hint flag and the profile tabs' calls.

    public void saveUserName(String name) {
        prefs.saveUserName(name);
    }

    public void saveUserBio(String bio) {
        // Goes through the general saveLoginInfo with a literal key, so any reader of the bio must
        // use the same PREF_KEY_USER_BIO text.
        prefs.saveLoginInfo("PREF_KEY_USER_BIO", bio);
    }

    public boolean isUxCamEnabledFlag() {
        return prefs.isUxCamEnabledFlag();
    }

    public void setUxCamEnabledFlag(boolean enabled) {
        // Stored as an int, true as 1 and false as 0; the getter above asks prefs through a
        // separate boolean method, so mapping the int back is left to prefs.
        prefs.setUxCamEnabled(enabled ? 1 : 0);
    }

    public Observable<TabsResponseModel> getProfileTabs(String org, int userId) {
        // The profile calls take the org from the caller, not from prefs; only the access token is
        // read here.
        return api.getProfileTabs(getAccessToken(), org, userId);
    }

    public Observable<InfoResponseModel> getInfo(String org, int userId, int entityId) {
        return api.getInfo(getAccessToken(), org, userId, entityId);
    }

    public Observable<BaseResponseModel> deleteParent(String org, int studentId, int parentId) {
        return api.deleteParent(getAccessToken(), org, studentId, parentId);
    }

    public Observable<PerformanceResponseModel> getPerformanceSummary(String org, int userId, int tabCategory, int subTabCategory) {
        // Summary and details share one response type; details add the filters below.
        return api.getPerformanceSummary(getAccessToken(), org, userId, tabCategory, subTabCategory);
    }

    public Observable<PerformanceResponseModel> getPerformanceDetails(String org, int userId, int tabCategory, int subTabCategory,
            List<Integer> batches, List<Integer> courses, String startTime, String endTime, List<Integer> testType) {
        // The three id lists pass through join: [3, 7] goes out as "3,7" and a null list as null,
        // while startTime and endTime pass unchanged.
        return api.getPerformanceDetails(getAccessToken(), org, userId, tabCategory, subTabCategory, join(batches),
                join(courses), startTime, endTime, join(testType));
    }

    public Observable<TabListResponseDataModel<BatchProgressModel>> getPerformanceBatches(String org, int userId, int tabCategory) {
        // getPerformanceBatches and getTabProgress return the same wrapped batch-progress type but
        // call different API methods.
        return api.getPerformanceBatches(getAccessToken(), org, userId, tabCategory);
    }

    public Observable<CoursesTabResponse> getPerformanceCourses(String org, int userId, int tabCategory) {
        return api.getPerformanceCourses(getAccessToken(), org, userId, tabCategory);
    }

    public Observable<TabListResponseDataModel<BatchProgressModel>> getTabProgress(String org, int userId, int tabCategory) {
        return api.getTabProgress(getAccessToken(), org, userId, tabCategory);
    }

    public Observable<BatchBaseListModel> getLiveClassesBefore(String org, int permission, int type) {
        return api.getLiveClassesBefore(getAccessToken(), org, permission, type);
    }

    public Observable<BaseResponseModel> addStudentsToBatches(String org, JsonObject body) {
        return api.addStudentsToBatches(getAccessToken(), org, body);
    }

    public Observable<BaseResponseModel> removeStudentFromBatch(String org, int studentId, String batchCode) {
        // Each method keeps the argument order of its API call: here studentId comes before
        // batchCode, in requestBatchJoin after it.
        return api.removeStudentFromBatch(getAccessToken(), org, studentId, batchCode);
    }

    public Observable<BaseResponseModel> updateStudentBatchStatus(String org, JsonObject body) {
        return api.updateStudentBatchStatus(getAccessToken(), org, body);
    }

    public Observable<BaseResponseModel> requestBatchJoin(String org, String batchCode, int studentId) {
        return api.requestBatchJoin(getAccessToken(), org, batchCode, studentId);
    }

    public Observable<CoursesTabResponse> getCourses(String org, int page, int limit) {
        // Paged by page number and limit, unlike the offset-based lists further down.
        return api.getCourses(getAccessToken(), org, page, limit);
    }

    public Observable<PaymentsResponseModel> getPayments(String org, int userId) {
        return api.getPayments(getAccessToken(), org, userId);
    }

    public Observable<TabListResponseDataModel<AssignmentModel>> getAssignments(String org, int userId, int tabCategory,
            List<Integer> batches) {
        // batches goes through join like the performance filters, so a null list reaches the API
        // as null.
        return api.getAssignments(getAccessToken(), org, userId, tabCategory, join(batches));
    }

    /** Id lists travel as one comma-separated query value; null when there is no filter. */
    private static String join(List<Integer> ids) {
        // A null list stays null instead of becoming empty text, which keeps "no filter" apart
        // from an empty list, whose result holds no ids.
        if (ids == null) return null;
        StringBuilder out = new StringBuilder();
        // A comma goes before each id except the first, found by the builder still being empty:
        // [3, 7, 12] gives "3,7,12". A null element is appended as the text null by StringBuilder.
        for (Integer id : ids) out.append(out.length() == 0 ? "" : ",").append(id);
        return out.toString();
    }

    // Course detail: content list, updates, overview, faculty, offline store and watch records.

    public Observable<GetBatchContentModel> getBatchContent(String orgName, Integer folderId, int limit, int offset,
                                                            String search, Integer courseId, Integer isFreeContent) {
        // Neither token nor org is read here: the caller passes orgName, and the nullable
        // folderId, courseId and isFreeContent reach the API as given, null included.
        return api.getBatchContent(orgName, folderId, limit, offset, search, courseId, isFreeContent);
    }

    public Observable<BaseResponseModel> postCourseEvent(String orgName, int courseId, JsonObject params) {
        return api.postCourseEvent(orgName, courseId, params);
    }

    public Observable<BaseResponseModel> postPurchaseCourse(String orgName, JsonObject params) {
        return api.postPurchaseCourse(orgName, params);
    }

    public void saveLoginInfo(String key, String value) {
        // Stores any string under the caller's key; saveUserBio writes through it with a fixed
        // key.
        prefs.saveLoginInfo(key, value);
    }

    public Observable<GetCourseUpdatesModel> getCourseUpdates(String token, int courseId) {
        // The course-detail calls that take a token use the caller's and not getAccessToken, so
        // the caller chooses which token goes out.
        return api.getCourseUpdates(token, courseId);
    }

    public Observable<BaseResponseModel> acceptCourseUpdates(String token, int courseId) {
        return api.acceptCourseUpdates(token, courseId);
    }

    public Observable<CourseCouponsModel> postCouponQuery(JsonObject params) {
        // The coupon calls pass only the caller's params: no org and no token are added here.
        return api.postCouponQuery(params);
    }

    public Observable<CourseCouponApplyModel> postCouponMutation(JsonObject params) {
        return api.postCouponMutation(params);
    }

    public Observable<UpcomingListResponseModel> getUpcomingLiveClasses(String token, int courseId, int limit, int offset) {
        return api.getUpcomingLiveClasses(token, courseId, limit, offset);
    }

    public Observable<GetOverviewModel> getOverview(String token, int courseId, boolean storeEvent) {
        // storeEvent is forwarded to the API unchanged; this class records nothing itself.
        return api.getOverview(token, courseId, storeEvent);
    }

    public GetOverviewModel.States getOverviewStates() {
        // Read from prefs, not from an overview response; no request is made.
        return prefs.getOverviewStates();
    }

    public Observable<CreateLiveSessionResponseModel> startStudentLiveSession(String token, JsonObject params) {
        return api.startStudentLiveSession(token, params);
    }

    public Observable<CreateLiveSessionResponseModel> startTutorLiveSession(String token, JsonObject params) {
        return api.startTutorLiveSession(token, params);
    }

    public Observable<CourseListModel> getCourseList(String token, String url) {
        // The caller passes the full url, which reaches the API unchanged along with the caller's
        // token.
        return api.getCourseList(token, url);
    }

    public Observable<LikeResponseModel> likeContent(String token, JsonObject params) {
        return api.likeContent(token, params);
    }

    public Observable<BaseResponseModel> addCourseToLibrary(String token, JsonObject params) {
        return api.addCourseToLibrary(token, params);
    }

    public Observable<FacultyAddedResponseModel> addFacultyMembers(String orgName, int courseId, JsonObject params) {
        // The faculty calls send the caller's org and add no token here.
        return api.addFacultyMembers(orgName, courseId, params);
    }

    public Observable<UpdateFacultyResponseModel> updateFacultyStatus(String orgName, int courseId, JsonObject params) {
        return api.updateFacultyStatus(orgName, courseId, params);
    }

    public Observable<AllFacultiesResponseModel> getAllFaculties(String orgName, int courseId, int limit, int offset, String search) {
        return api.getAllFaculties(orgName, courseId, limit, offset, search);
    }

    public Call<SubscriberUpdateResponse> updateSubscriber(String orgName, JsonObject params) {
        // Returns a Retrofit Call rather than an Observable, so nothing is sent until the caller
        // runs execute or enqueue on it.
        return api.updateSubscriber(orgName, params);
    }

    public void setNotificationsOn(boolean on) {
        prefs.setNotificationsOn(on);
    }

    public void saveFlag(String key, boolean flag) {
        // The general flag store; setSurveyShown writes through it with a prefixed key.
        prefs.saveFlag(key, flag);
    }

    public void saveOfflineContent(OfflineContent content) {
        // The parameter has the same name as the field and shadows it, so this.content is needed
        // to reach the store.
        this.content.saveOfflineContent(content);
    }

    public OfflineContent getOfflineContent(String id) {
        return content.getOfflineContent(id);
    }

    public int getOfflineContentStatus(String id) {
        // An int status code from the store, looked up by the same id as getOfflineContent.
        return content.getOfflineContentStatus(id);
    }

    public void deleteOfflineContent(String id) {
        content.deleteOfflineContent(id);
    }

    public void updateVideoCount(String id, String updatedAt, int count) {
        // Each update names the entry by id and sends updatedAt with the new value, so the store
        // gets the time of the change alongside it.
        content.updateVideoCount(id, updatedAt, count);
    }

    public void updateVideoDuration(String id, String updatedAt, long duration, long lastSeek) {
        content.updateVideoDuration(id, updatedAt, duration, lastSeek);
    }

    public void updateTimeSpent(String id, String updatedAt, long timeSpent) {
        content.updateTimeSpent(id, updatedAt, timeSpent);
    }

    public void updateStatus(String id, String updatedAt, int status) {
        content.updateStatus(id, updatedAt, status);
    }

    public void updateStatusOfUrl(String url, int status) {
        // Picks entries by url rather than id, for callers that hold a url instead of an id.
        content.updateStatusOfUrl(url, status);
    }

    // Country picker
    public Observable<co.valmera.app.data.model.signups.CountryListResponse> getCountries(String search) {
        // Sends only the search text: no org and no token.
        return api.getCountries(search);
    }

    // Video store: store tabs, online courses, help videos, the survey hash and the signed-in user.
    public io.reactivex.Observable<co.valmera.app.data.model.videostore.storetabs.StoreTabsModel> getStoreTabs() {
        // Token and org both come from prefs.
        return api.getStoreTabs(getAccessToken(), getOrgName());
    }

    public io.reactivex.Observable<co.valmera.app.data.model.videostore.course.CourseListModel> getOnlineCourses(
            String orgName, String tabCategoryId, String search, Integer branchId, String filterIds,
            String categoryIds, int limit, int offset) {
        // Token from prefs, org from the caller; filterIds and categoryIds arrive already as
        // strings and do not pass through join.
        return api.getOnlineCourses(getAccessToken(), orgName, tabCategoryId, search, branchId, filterIds, categoryIds, limit, offset);
    }

    public io.reactivex.Observable<co.valmera.app.data.model.survey.SurveyHashModel> getSurveyHash(String screen) {
        return api.getSurveyHash(getAccessToken(), getOrgName(), screen);
    }

    public java.util.ArrayList<co.valmera.app.data.model.jwplayer.HelpVideoData> getHelpVideos() {
        // Served from prefs, where saveHelpVideos writes them; no request is made.
        return prefs.getHelpVideos();
    }

    public co.valmera.app.data.model.base.UserBaseModel getUserBaseModel() {
        // Built anew from prefs on each call; a null stored phone becomes empty text so the model
        // gets no null phone, and getUserPhone is read twice for that check.
        return new co.valmera.app.data.model.base.UserBaseModel(prefs.getCurrentUserId(), prefs.getUserName(),
                prefs.getUserEmail(), prefs.getUserPhone() == null ? "" : prefs.getUserPhone(), prefs.getUserType());
    }

    public co.valmera.app.utils.AppConstants.OrgDetails getOrgDetails() {
        // An empty stored org id gives a null orgId; otherwise the text is parsed, so "42" becomes
        // 42, and non-numeric text throws NumberFormatException from Integer.valueOf.
        Integer orgId = prefs.getOrgId().isEmpty() ? null : Integer.valueOf(prefs.getOrgId());
        return new co.valmera.app.utils.AppConstants.OrgDetails(prefs.getOrgCode(), orgId, prefs.getOrgName(), prefs.getOrgUrl());
    }

    public int getTutorPremiumStatus() {
        return prefs.getTutorPremiumStatus();
    }

    /** A SurveyMonkey survey is shown once per hash. */
    public boolean isSurveyShown(String hash) {
        // The key is the fixed prefix plus the hash, so hash "ab12" reads PREF_KEY_SURVEY_ab12,
        // the same key setSurveyShown writes true to.
        return prefs.hasLoginFlag("PREF_KEY_SURVEY_" + hash);
    }

    public void setSurveyShown(String hash) {
        prefs.saveFlag("PREF_KEY_SURVEY_" + hash, true);
    }

    // Live class recordings (livestream).
    public io.reactivex.Observable<co.valmera.app.data.model.liveClasses.LiveClassListingModel> getLiveClassListing(
            String orgName, int status, int subjectId, String search, int limit, int offset) {
        // Token from prefs; org, status, subject, search and paging all come from the caller.
        return api.getLiveClassListing(getAccessToken(), orgName, status, subjectId, search, limit, offset);
    }

    public io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteLiveClass(String orgName, int id) {
        // deleteLiveClass and deleteLiveVideo take the same arguments but call different API
        // methods.
        return api.deleteLiveClass(getAccessToken(), orgName, id);
    }

    public io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel> deleteLiveVideo(String orgName, int id) {
        return api.deleteLiveVideo(getAccessToken(), orgName, id);
    }

    // Tutor batches and attendance: the user's flags and the batch calls.
    public int getTutorId() {
        // These stored values pass through unchanged; defaults for keys never saved are decided in
        // prefs.
        return prefs.getTutorId();
    }

    public String getOrgUrl() {
        return prefs.getOrgUrl();
    }

    public String getSignInToken() {
        return prefs.getSignInToken();
    }

    public int getBannerCount() {
        return prefs.getBannerCount();
    }

    public int getBannerIndex() {
        return prefs.getBannerIndex();
    }

    public boolean isSoundOn() {
        return prefs.isSoundOn();
    }

    public int getPageIndex() {
        return prefs.getPageIndex();
    }

    public boolean isOfflineMode() {
        return prefs.isOfflineMode();
    }

    public boolean isPremiumUser() {
        return prefs.isPremiumUser();
    }

    public boolean isFirstLaunch() {
        return prefs.isFirstLaunch();
    }

    public boolean isNotificationsOn() {
        return prefs.isNotificationsOn();
    }

    public boolean isDarkMode() {
        return prefs.isDarkMode();
    }

    // Live room: the signed-in user's name and picture, a student's profile tabs.
    public String getUserName() {
        return prefs.getUserName();
    }

    public void saveHelpVideos(ArrayList<HelpVideoData> videos) {
        prefs.saveHelpVideos(videos);
    }

    public Observable<BatchesListingModel> getBatchesList(String orgName, int limit, int offset, String name, String sortBy,
                                                          String label, int subOptionId) {
        // Both this and getMyBatches call api.getBatchesList: here the org comes from the caller
        // and the token from prefs, in getMyBatches the other way round.
        return api.getBatchesList(getAccessToken(), orgName, limit, offset, name, sortBy, label, subOptionId);
    }

    public Observable<BatchesListingModel> getMyBatches(String accessToken, int limit, int offset, String search, String sort,
                                                        String label, int labelId) {
        return api.getBatchesList(accessToken, getOrgName(), limit, offset, search, sort, label, labelId);
    }

    public Observable<BatchesListingModel.BatchNew> createBatch(String name) {
        // The body holds only the name; org and token come from prefs.
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        return api.createBatch(getAccessToken(), getOrgName(), body);
    }

    public Observable<BatchDetailsModel> getBatchDetails(String batchCode) {
        // Looked up by batch code, while the timing, student and attendance calls take the numeric
        // batch id.
        return api.getBatchDetails(getAccessToken(), getOrgName(), batchCode);
    }

    public Observable<BatchTimingsModel> getBatchTimings(String orgName, int batchId, String date, String filter, int limit,
                                                         int offset, String search) {
        return api.getBatchTimings(getAccessToken(), orgName, batchId, date, filter, limit, offset, search);
    }

    public Observable<ArrayList<StudentBaseModel>> getBatchStudents(int batchId) {
        // Token and org from prefs; only the batch id comes from the caller.
        return api.getBatchStudents(getAccessToken(), getOrgName(), batchId);
    }

    public Observable<BaseResponseModel> markAttendance(int batchId, JsonObject body) {
        // The caller builds the attendance body; it goes out as is with the stored token and org.
        return api.markAttendance(getAccessToken(), getOrgName(), batchId, body);
    }

    public Observable<FolderContentModel> getFolderContent(String orgName, int folderId, int courseId, int batchId, String search,
                                                           String type, String sortBy, int limit, int offset) {
        // Token from prefs; every other filter and paging value is the caller's.
        return api.getFolderContent(getAccessToken(), orgName, folderId, courseId, batchId, search, type, sortBy, limit, offset);
    }

    public String getUserImage() {
        return prefs.getUserImage();
    }

    public Observable<co.valmera.app.data.model.studentprofile.TabsResponseModel> getTabs(String orgName, int id) {
        // Returns the same type as getProfileTabs but calls a different API method and takes no
        // userId.
        return api.getTabs(getAccessToken(), orgName, id);
    }

    // Dynamic cards: the answer of a feedback card.
    public Observable<CardApiResponse<FeedbackModel>> postFeedbackAnswer(JsonObject body, String cacheKey) {
        // Follows the card-post order, org then cache key then body, and shares FeedbackModel with
        // postFeedbackStar.
        return api.postFeedbackAnswer(getOrgName(), cacheKey, body);
    }
}
