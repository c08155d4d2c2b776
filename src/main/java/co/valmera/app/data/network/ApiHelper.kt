/*
 * Declares the app's REST calls as Retrofit service methods, whose annotations give the verb,
 * relative path, path and query values and Authorization header. Retrofit sends each request when
 * the returned RxJava Observable is subscribed; updateSubscriber alone returns a Call. The calls
 * fall into three groups: org-scoped paths with a header token, org-scoped card calls whose token
 * travels in the JSON body, and course calls with no org segment. Retrofit drops a null query or
 * header value from the request but rejects a null path or body value before anything is sent.
 */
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
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.chatV2.ReportChatModel
import co.valmera.app.data.model.batch.list.BatchBaseListModel
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.TabListResponseDataModel
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import retrofit2.http.DELETE
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Url
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batch.list.BatchDetailsModel
import co.valmera.app.data.model.batch.overview.BatchTimingsModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.folder.FolderContentModel

/**
 * The app's REST API (Retrofit). Paths are relative to [ServerSettings.apiBaseUrl]; org-scoped calls name the
 * org in the path.
 */
interface ApiHelper {

    // Store tabs and dynamic cards: each takes {"query", "variables": {"token", "studentId"}}; a card's content is
    // looked up by its cache key.

    @POST("api/{org}/store/tabs")
    fun postStoreTabs(@Path("org") org: String, @Body body: JsonObject): Observable<DynamicStoreTabsResponse>

    /**
     * Shares the cards path prefix with every per-type card call below, but it is the only card
     * call without a cacheKey query.
     */
    @POST("api/{org}/cards")
    fun postHomeCards(@Path("org") org: String, @Body body: JsonObject): Observable<HomeCardsResponse>

    /**
     * For org "org1" and cacheKey "k1" this sends POST api/org1/cards/banner-carousel?cacheKey=k1
     * with the JSON object as body, and the response is read as the card wrapper typed to this
     * card's model.
     */
    @POST("api/{org}/cards/banner-carousel")
    fun postBannerCarousel(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ContentCarouselModel>>

    /**
     * cacheKey is a non-null String, so every card request carries it in the query.
     */
    @POST("api/{org}/cards/live-classes")
    fun postLiveClasses(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<LiveClassesModel>>

    /**
     * Like the other card calls, it declares no Authorization header parameter.
     */
    @POST("api/{org}/cards/onboarding")
    fun postOnboardingProcess(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<OnboardingModel>>

    /**
     * The generic argument of CardApiResponse decides how the card's payload is parsed, so each
     * card path must stay paired with its own model type.
     */
    @POST("api/{org}/cards/carousel-events")
    fun postCarouselEvents(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CarouselEventsModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/action-carousel")
    fun postActionCarousel(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ActionCarouselModel>>

    /**
     * Path and model name differ here ("stats" against StatsCardModel), and the stats-tiles call
     * further down uses a separate model.
     */
    @POST("api/{org}/cards/stats")
    fun postStats(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<StatsCardModel>>

    /**
     * Decodes into the base CardResponseModel rather than a card-specific model.
     */
    @POST("api/{org}/cards/empty-resource")
    fun postEmptyResource(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CardResponseModel>>

    /**
     * The payment carousel card is fetched with the same org, cacheKey and body shape as every
     * other card.
     */
    @POST("api/{org}/cards/payment-carousel")
    fun postPaymentCarousel(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<PaymentCarouselCardModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/carousel-cards-with-text")
    fun postCarouselCardsWithText(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CarouselCardsWithTextModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/listing-without-filter")
    fun postListingWithoutFilter(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ListingWithoutFilterModel>>

    /**
     * Parses into CarouselFeaturedCardModel, while the similarly named course-image-carousel-new
     * path further down uses CarouselCardNew, so the two are not interchangeable.
     */
    @POST("api/{org}/cards/course-image-carousel-description")
    fun postCourseImageCarouselDescription(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CarouselFeaturedCardModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/focus-content")
    fun postFocusContent(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<FocusContentModel>>

    /**
     * ShareCardModel is also the response model of share-app and simple-cta-heading below, so
     * changing it affects all three cards.
     */
    @POST("api/{org}/cards/share")
    fun postShare(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ShareCardModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/fixed")
    fun postFixed(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<FixedModel>>

    /**
     * Parses into ContinueLearningModel, although the path says only "continue".
     */
    @POST("api/{org}/cards/continue")
    fun postContinue(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ContinueLearningModel>>

    /**
     * The path is course-listing and the model CourseListingCardModel, unrelated to the
     * CourseListModel used by the video store calls.
     */
    @POST("api/{org}/cards/course-listing")
    fun postCourseListing(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CourseListingCardModel>>

    /**
     * Method name and path differ (postFeedbackStar against cards/feedback), and
     * postFeedbackAnswer at the end of the interface parses into the same FeedbackModel.
     */
    @POST("api/{org}/cards/feedback")
    fun postFeedbackStar(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<FeedbackModel>>

    /**
     * Course feedback has its own path and model, separate from the plain feedback card above.
     */
    @POST("api/{org}/cards/course-feedback")
    fun postCourseFeedback(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CourseFeedbackModel>>

    /**
     * The info card parses into InfoTwoModel.
     */
    @POST("api/{org}/cards/info")
    fun postInfo(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<InfoTwoModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/staggered-text")
    fun postStaggeredText(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<StaggeredTextModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/text-list")
    fun postTextList(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<TextListModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/web-view")
    fun postWebView(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<WebViewModel>>

    /**
     * The path is ez-credit while the method and model use EzCred.
     */
    @POST("api/{org}/cards/ez-credit")
    fun postEzCred(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<EzCredCardModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/inline-video")
    fun postInlineVideo(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<InlineVideoModel>>

    /**
     * Its model type is used by no other call.
     */
    @POST("api/{org}/cards/games")
    fun postGames(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<GamesModel>>

    /**
     * Parses into ShareCardModel like postShare, though its path is share-app.
     */
    @POST("api/{org}/cards/share-app")
    fun postShareAppNew(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ShareCardModel>>

    /**
     * This third card path also parses into ShareCardModel.
     */
    @POST("api/{org}/cards/simple-cta-heading")
    fun postSimpleCtaHeading(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<ShareCardModel>>

    /**
     * The listing-videos path parses into KycVideoModel.
     */
    @POST("api/{org}/cards/listing-videos")
    fun postListingVideos(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<KycVideoModel>>

    /**
     * Uses CarouselCardNew, not the CarouselFeaturedCardModel of the
     * course-image-carousel-description path.
     */
    @POST("api/{org}/cards/course-image-carousel-new")
    fun postCourseImageCarouselNew(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<CarouselCardNew>>

    /**
     * The stats-tiles card parses into StatsTilesData, not StatsCardModel.
     */
    @POST("api/{org}/cards/stats-tiles")
    fun postStatsTiles(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<StatsTilesData>>

    /**
     * This is the last card call of the group; the feedback answer call near the end of the
     * interface follows the same pattern.
     */
    @POST("api/{org}/cards/safety-net")
    fun postSafetyNet(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<SafetyNetModel>>
    // Video store: store tabs, a tab's courses page by page, the survey hash of a screen.
    @retrofit2.http.GET("api/{org}/store/tabs")
    fun getStoreTabs(@retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") org: String?): io.reactivex.Observable<co.valmera.app.data.model.videostore.storetabs.StoreTabsModel>

    /**
     * Only limit and offset are non-null, so they are always sent, and every filter left null is
     * dropped. With tabCategoryId "3", limit 20, offset 40 and the rest null, the request is GET
     * api/{org}/courses?tabCategoryId=3&limit=20&offset=40, with query order following parameter
     * order.
     */
    @retrofit2.http.GET("api/{org}/courses")
    fun getOnlineCourses(
        @retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") org: String?,
        @retrofit2.http.Query("tabCategoryId") tabCategoryId: String?, @retrofit2.http.Query("search") search: String?,
        @retrofit2.http.Query("branchId") branchId: Int?, @retrofit2.http.Query("filterIds") filterIds: String?,
        @retrofit2.http.Query("categoryIds") categoryIds: String?,
        @retrofit2.http.Query("limit") limit: Int, @retrofit2.http.Query("offset") offset: Int
    ): io.reactivex.Observable<co.valmera.app.data.model.videostore.course.CourseListModel>

    /**
     * screen is non-null and always sent, while a null token just omits the Authorization header,
     * so the request still goes out without it.
     */
    @retrofit2.http.GET("api/{org}/survey/hash")
    fun getSurveyHash(@retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") org: String?, @retrofit2.http.Query("screen") screen: String): io.reactivex.Observable<co.valmera.app.data.model.survey.SurveyHashModel>
    // Chat report: the sheet's header and reasons for a report of type "conversation" or "user".
    @GET("api/{org}/chat/report/options")
    fun getReportOptions(
        @Header("Authorization") token: String?, @Path("org") org: String?, @Query("type") type: String
    ): Observable<ReportChatModel>

    // Chat report: body {type, entityId, reportIds, comment}.
    @POST("api/{org}/chat/report")
    fun reportChat(
        @Header("Authorization") token: String?, @Path("org") org: String?, @Body report: Map<String, @JvmSuppressWildcards Any>
    ): Observable<BaseResponseModel>

    // Student profile: tabs, info, performance, batches, payments, assignments, courses.
    @GET("api/{org}/profile/{userId}/tabs")
    fun getProfileTabs(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int): Observable<TabsResponseModel>

    /**
     * The profile group takes a non-null token and org, so Kotlin callers cannot leave either out,
     * and entityId, a non-null Int, is always in the query.
     */
    @GET("api/{org}/profile/{userId}/info")
    fun getInfo(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                @Query("entityId") entityId: Int): Observable<InfoResponseModel>

    /**
     * Both ids go into the path, so student 12 and parent 7 give DELETE
     * api/{org}/students/12/parents/7 with no body.
     */
    @DELETE("api/{org}/students/{studentId}/parents/{parentId}")
    fun deleteParent(@Header("Authorization") token: String, @Path("org") org: String, @Path("studentId") studentId: Int,
                     @Path("parentId") parentId: Int): Observable<BaseResponseModel>

    /**
     * Both tab numbers are always sent; getPerformanceDetails below takes the same pair plus
     * optional filters and parses into the same model.
     */
    @GET("api/{org}/profile/{userId}/performance")
    fun getPerformanceSummary(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                              @Query("tabCategory") tabCategory: Int, @Query("subTabCategory") subTabCategory: Int): Observable<PerformanceResponseModel>

    /**
     * Each filter left null is dropped, so tabCategory 1, subTabCategory 2 and batches "5" with
     * the rest null give ?tabCategory=1&subTabCategory=2&batches=5.
     */
    @GET("api/{org}/profile/{userId}/performance/details")
    fun getPerformanceDetails(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                              @Query("tabCategory") tabCategory: Int, @Query("subTabCategory") subTabCategory: Int,
                              @Query("batches") batches: String?, @Query("courses") courses: String?, @Query("startTime") startTime: String?,
                              @Query("endTime") endTime: String?, @Query("testType") testType: String?): Observable<PerformanceResponseModel>

    /**
     * Uses the same response type as getTabProgress below, but reads from the performance/batches
     * path.
     */
    @GET("api/{org}/profile/{userId}/performance/batches")
    fun getPerformanceBatches(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                              @Query("tabCategory") tabCategory: Int): Observable<TabListResponseDataModel<BatchProgressModel>>

    /**
     * Parses into CoursesTabResponse, the same model as getCourses, which pages by page number
     * instead of by user.
     */
    @GET("api/{org}/profile/{userId}/performance/courses")
    fun getPerformanceCourses(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                              @Query("tabCategory") tabCategory: Int): Observable<CoursesTabResponse>

    /**
     * Same model as getPerformanceBatches; only the path differs (profile batches rather than
     * performance batches).
     */
    @GET("api/{org}/profile/{userId}/batches")
    fun getTabProgress(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                       @Query("tabCategory") tabCategory: Int): Observable<TabListResponseDataModel<BatchProgressModel>>

    /**
     * The batches list here comes from the manage path, and both permission and type are always
     * sent.
     */
    @GET("api/{org}/manage/batches")
    fun getLiveClassesBefore(@Header("Authorization") token: String, @Path("org") org: String, @Query("permission") permission: Int,
                             @Query("type") type: Int): Observable<BatchBaseListModel>

    /**
     * The body is declared nullable, but Retrofit rejects a null body, so a caller must pass a
     * JSON object.
     */
    @POST("api/{org}/batches/students")
    fun addStudentsToBatches(@Header("Authorization") token: String, @Path("org") org: String, @Body body: JsonObject?): Observable<BaseResponseModel>

    /**
     * Retrofit fills path values by name, so studentId being declared before batchCode does not
     * change the URL order (batches/{batchCode}/students/{studentId}); callers still pass
     * arguments in the declared order.
     */
    @DELETE("api/{org}/batches/{batchCode}/students/{studentId}")
    fun removeStudentFromBatch(@Header("Authorization") token: String, @Path("org") org: String, @Path("studentId") studentId: Int,
                               @Path("batchCode") batchCode: String): Observable<BaseResponseModel>

    /**
     * A PUT with no path values: which students and the new status both travel in the body.
     */
    @PUT("api/{org}/batches/students/status")
    fun updateStudentBatchStatus(@Header("Authorization") token: String, @Path("org") org: String, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * batchCode is nullable but fills a path segment, so null makes Retrofit fail the request,
     * while studentId goes in the query, not the path.
     */
    @POST("api/{org}/batches/{batchCode}/join")
    fun requestBatchJoin(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchCode") batchCode: String?,
                         @Query("studentId") studentId: Int): Observable<BaseResponseModel>

    /**
     * Pages by page number and limit, with no userId, unlike the profile calls around it.
     */
    @GET("api/{org}/me/courses")
    fun getCourses(@Header("Authorization") token: String, @Path("org") org: String, @Query("page") page: Int,
                   @Query("limit") limit: Int): Observable<CoursesTabResponse>

    /**
     * Needs only the user id; no query values.
     */
    @GET("api/{org}/profile/{userId}/payments")
    fun getPayments(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int): Observable<PaymentsResponseModel>

    /**
     * batches is optional and omitted when null; tabCategory is always sent.
     */
    @GET("api/{org}/profile/{userId}/assignments")
    fun getAssignments(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                       @Query("tabCategory") tabCategory: Int, @Query("batches") batches: String?): Observable<TabListResponseDataModel<AssignmentModel>>
    // Course detail: content, course events, purchase, updates, overview, faculty, watch records.
    @GET("api/{org}/courses/content")
    fun getBatchContent(@Path("org") orgName: String?, @Query("folderId") folderId: Int?, @Query("limit") limit: Int,
                        @Query("offset") offset: Int, @Query("search") search: String?, @Query("courseId") courseId: Int?,
                        @Query("isFreeContent") isFreeContent: Int?): Observable<GetBatchContentModel>

    /**
     * Takes no Authorization header parameter; orgName is nullable but fills a path segment, so it
     * must be set.
     */
    @POST("api/{org}/courses/{courseId}/events")
    fun postCourseEvent(@Path("org") orgName: String?, @Path("courseId") courseId: Int, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * The course is not in the path, so the purchase details go entirely in the body.
     */
    @POST("api/{org}/courses/purchase")
    fun postPurchaseCourse(@Path("org") orgName: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * The path has no org segment, and like every path here it has no leading slash, so it
     * resolves under any path of the base URL. acceptCourseUpdates below takes the same course id.
     */
    @GET("api/courses/{courseId}/updates")
    fun getCourseUpdates(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<GetCourseUpdatesModel>

    /**
     * Answers with the plain base response; the list of updates comes only from getCourseUpdates.
     */
    @POST("api/courses/{courseId}/updates/accept")
    fun acceptCourseUpdates(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<BaseResponseModel>

    /**
     * Has no header, org or path values, so the body carries everything the server needs.
     */
    @POST("api/coupons/query")
    fun postCouponQuery(@Body params: JsonObject): Observable<CourseCouponsModel>

    /**
     * Answers with CourseCouponApplyModel but shares the error type of CourseCouponsModel.
     */
    @POST("api/coupons/mutation")
    fun postCouponMutation(@Body params: JsonObject): Observable<CourseCouponApplyModel>

    /**
     * For course 9, limit 10 and offset 0 the request is GET
     * api/courses/9/live/upcoming?limit=10&offset=0.
     */
    @GET("api/courses/{courseId}/live/upcoming")
    fun getUpcomingLiveClasses(@Header("Authorization") token: String?, @Path("courseId") courseId: Int,
                               @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<UpcomingListResponseModel>

    /**
     * Retrofit writes the Boolean query as text, giving storeEvent=true or storeEvent=false.
     */
    @GET("api/courses/{courseId}/overview")
    fun getOverview(@Header("Authorization") token: String?, @Path("courseId") courseId: Int,
                    @Query("storeEvent") storeEvent: Boolean): Observable<GetOverviewModel>

    /**
     * Shares its response model with startTutorLiveSession; the body is declared nullable, but
     * Retrofit rejects null.
     */
    @POST("api/live/student/join")
    fun startStudentLiveSession(@Header("Authorization") token: String?, @Body params: JsonObject?): Observable<CreateLiveSessionResponseModel>

    /**
     * The tutor start uses its own path with the same body and response shape as the student join.
     */
    @POST("api/live/tutor/start")
    fun startTutorLiveSession(@Header("Authorization") token: String?, @Body params: JsonObject?): Observable<CreateLiveSessionResponseModel>

    @GET
    fun getCourseList(@Header("Authorization") token: String?, @Url url: String): Observable<CourseListModel>

    /**
     * Answers with the new like status rather than the plain base response.
     */
    @POST("api/courses/like")
    fun likeContent(@Header("Authorization") token: String?, @Body params: JsonObject): Observable<LikeResponseModel>

    /**
     * A body-only POST, answered with the plain base response.
     */
    @POST("api/courses/library")
    fun addCourseToLibrary(@Header("Authorization") token: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * The faculty path takes POST to add, PUT to update status and GET to page through members,
     * and none of the three declares a header.
     */
    @POST("api/{org}/courses/{courseId}/faculty")
    fun addFacultyMembers(@Path("org") orgName: String?, @Path("courseId") courseId: Int, @Body params: JsonObject): Observable<FacultyAddedResponseModel>

    /**
     * Same path as addFacultyMembers, told apart only by the PUT verb.
     */
    @PUT("api/{org}/courses/{courseId}/faculty")
    fun updateFacultyStatus(@Path("org") orgName: String?, @Path("courseId") courseId: Int, @Body params: JsonObject): Observable<UpdateFacultyResponseModel>

    /**
     * search is omitted when null; limit and offset are always sent.
     */
    @GET("api/{org}/courses/{courseId}/faculty")
    fun getAllFaculties(@Path("org") orgName: String?, @Path("courseId") courseId: Int, @Query("limit") limit: Int,
                        @Query("offset") offset: Int, @Query("search") search: String?): Observable<AllFacultiesResponseModel>

    /**
     * Returns a Call rather than an Observable, so it is run with execute or enqueue, and each
     * Call instance runs only once.
     */
    @POST("api/{org}/subscriber")
    fun updateSubscriber(@Path("org") orgName: String?, @Body params: JsonObject): Call<SubscriberUpdateResponse>

    // Country picker: the countries, optionally narrowed by name or code.
    @GET("api/countries")
    fun getCountries(@Query("search") search: String?): Observable<co.valmera.app.data.model.signups.CountryListResponse>
    // Live class recordings of a batch (livestream): a page filtered by status and search; delete by kind.
    @retrofit2.http.GET("api/{org}/live-classes/recordings")
    fun getLiveClassListing(
        @retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") orgName: String?,
        @retrofit2.http.Query("status") status: Int, @retrofit2.http.Query("subjectId") subjectId: Int,
        @retrofit2.http.Query("search") search: String, @retrofit2.http.Query("limit") limit: Int,
        @retrofit2.http.Query("offset") offset: Int
    ): io.reactivex.Observable<co.valmera.app.data.model.liveClasses.LiveClassListingModel>

    /**
     * deleteLiveVideo below has the same shape; the caller picks live-classes or live-videos by
     * the kind of item being deleted.
     */
    @retrofit2.http.DELETE("api/{org}/live-classes/{id}")
    fun deleteLiveClass(
        @retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") orgName: String?,
        @retrofit2.http.Path("id") id: Int
    ): io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel>

    /**
     * Differs from deleteLiveClass only in the live-videos path segment.
     */
    @retrofit2.http.DELETE("api/{org}/live-videos/{id}")
    fun deleteLiveVideo(
        @retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") orgName: String?,
        @retrofit2.http.Path("id") id: Int
    ): io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel>
    // Tutor batches and attendance
    @GET("api/{org}/batches")
    fun getBatchesList(@Header("Authorization") token: String, @Path("org") org: String, @Query("limit") limit: Int,
                       @Query("offset") offset: Int, @Query("name") name: String?, @Query("sortBy") sortBy: String?,
                       @Query("label") label: String?, @Query("subOptionId") subOptionId: Int): Observable<BatchesListingModel>

    /**
     * Shares its path with getBatchesList, told apart by the POST verb, and parses a single
     * BatchNew rather than the list.
     */
    @POST("api/{org}/batches")
    fun createBatch(@Header("Authorization") token: String, @Path("org") org: String, @Body body: JsonObject): Observable<BatchesListingModel.BatchNew>

    /**
     * Looks a batch up by its string code, while timings, students and attendance below take the
     * numeric batch id.
     */
    @GET("api/{org}/batches/{batchCode}")
    fun getBatchDetails(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchCode") batchCode: String): Observable<BatchDetailsModel>

    /**
     * date is dropped when null, but filter and search are non-null Strings and always sent, along
     * with limit and offset.
     */
    @GET("api/{org}/batches/{batchId}/timings")
    fun getBatchTimings(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchId") batchId: Int,
                        @Query("date") date: String?, @Query("filter") filter: String, @Query("limit") limit: Int,
                        @Query("offset") offset: Int, @Query("search") search: String): Observable<BatchTimingsModel>

    /**
     * The response is a top-level JSON array parsed straight into a list, with no wrapper object.
     */
    @GET("api/{org}/batches/{batchId}/students")
    fun getBatchStudents(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchId") batchId: Int): Observable<ArrayList<StudentBaseModel>>

    /**
     * Attendance entries travel in the body; only the batch id is in the path.
     */
    @POST("api/{org}/batches/{batchId}/attendance")
    fun markAttendance(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchId") batchId: Int,
                       @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * folderId, courseId, batchId, sortBy, limit and offset are always sent; search and type are
     * dropped when null.
     */
    @GET("api/{org}/content")
    fun getFolderContent(@Header("Authorization") token: String, @Path("org") org: String, @Query("folderId") folderId: Int,
                         @Query("courseId") courseId: Int, @Query("batchId") batchId: Int, @Query("search") search: String?,
                         @Query("type") type: String?, @Query("sortBy") sortBy: String, @Query("limit") limit: Int,
                         @Query("offset") offset: Int): Observable<FolderContentModel>
    /**
     * Reads the same TabsResponseModel as getProfileTabs but from the students/{id}/tabs path,
     * with a nullable token.
     */
    @GET("api/{org}/students/{id}/tabs")
    fun getTabs(@Header("Authorization") token: String?, @Path("org") orgName: String?, @Path("id") id: Int): Observable<co.valmera.app.data.model.studentprofile.TabsResponseModel>

    /**
     * Follows the card pattern, under the feedback card's path, and parses into the same
     * FeedbackModel as postFeedbackStar.
     */
    @POST("api/{org}/cards/feedback/answer")
    fun postFeedbackAnswer(@Path("org") org: String, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CardApiResponse<FeedbackModel>>
}
