package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.chatV2.ReportChatModel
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
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The app's REST API (Retrofit). Paths are relative to [ServerSettings.apiBaseUrl]; org-scoped calls name the
 * org in the path.
 */
interface ApiHelper {
    // Video store (issue 6): store tabs, a tab's courses page by page, the survey hash of a screen.
    @retrofit2.http.GET("api/{org}/store/tabs")
    fun getStoreTabs(@retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") org: String?): io.reactivex.Observable<co.valmera.app.data.model.videostore.storetabs.StoreTabsModel>

    @retrofit2.http.GET("api/{org}/courses")
    fun getOnlineCourses(
        @retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") org: String?,
        @retrofit2.http.Query("tabCategoryId") tabCategoryId: String?, @retrofit2.http.Query("search") search: String?,
        @retrofit2.http.Query("branchId") branchId: Int?, @retrofit2.http.Query("filterIds") filterIds: String?,
        @retrofit2.http.Query("categoryIds") categoryIds: String?,
        @retrofit2.http.Query("limit") limit: Int, @retrofit2.http.Query("offset") offset: Int
    ): io.reactivex.Observable<co.valmera.app.data.model.videostore.course.CourseListModel>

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

    // Course detail (issue 7): content, course events, purchase, updates, overview, faculty, watch records.
    @GET("api/{org}/courses/content")
    fun getBatchContent(@Path("org") orgName: String?, @Query("folderId") folderId: Int?, @Query("limit") limit: Int,
                        @Query("offset") offset: Int, @Query("search") search: String?, @Query("courseId") courseId: Int?,
                        @Query("isFreeContent") isFreeContent: Int?): Observable<GetBatchContentModel>

    @POST("api/{org}/courses/{courseId}/events")
    fun postCourseEvent(@Path("org") orgName: String?, @Path("courseId") courseId: Int, @Body params: JsonObject): Observable<BaseResponseModel>

    @POST("api/{org}/courses/purchase")
    fun postPurchaseCourse(@Path("org") orgName: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    @GET("api/courses/{courseId}/updates")
    fun getCourseUpdates(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<GetCourseUpdatesModel>

    @POST("api/courses/{courseId}/updates/accept")
    fun acceptCourseUpdates(@Header("Authorization") token: String?, @Path("courseId") courseId: Int): Observable<BaseResponseModel>

    @POST("api/coupons/query")
    fun postCouponQuery(@Body params: JsonObject): Observable<CourseCouponsModel>

    @POST("api/coupons/mutation")
    fun postCouponMutation(@Body params: JsonObject): Observable<CourseCouponApplyModel>

    @GET("api/courses/{courseId}/live/upcoming")
    fun getUpcomingLiveClasses(@Header("Authorization") token: String?, @Path("courseId") courseId: Int,
                               @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<UpcomingListResponseModel>

    @GET("api/courses/{courseId}/overview")
    fun getOverview(@Header("Authorization") token: String?, @Path("courseId") courseId: Int,
                    @Query("storeEvent") storeEvent: Boolean): Observable<GetOverviewModel>

    @POST("api/live/student/join")
    fun startStudentLiveSession(@Header("Authorization") token: String?, @Body params: JsonObject?): Observable<CreateLiveSessionResponseModel>

    @POST("api/live/tutor/start")
    fun startTutorLiveSession(@Header("Authorization") token: String?, @Body params: JsonObject?): Observable<CreateLiveSessionResponseModel>

    @GET
    fun getCourseList(@Header("Authorization") token: String?, @Url url: String): Observable<CourseListModel>

    @POST("api/courses/like")
    fun likeContent(@Header("Authorization") token: String?, @Body params: JsonObject): Observable<LikeResponseModel>

    @POST("api/courses/library")
    fun addCourseToLibrary(@Header("Authorization") token: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    @POST("api/{org}/courses/{courseId}/faculty")
    fun addFacultyMembers(@Path("org") orgName: String?, @Path("courseId") courseId: Int, @Body params: JsonObject): Observable<FacultyAddedResponseModel>

    @PUT("api/{org}/courses/{courseId}/faculty")
    fun updateFacultyStatus(@Path("org") orgName: String?, @Path("courseId") courseId: Int, @Body params: JsonObject): Observable<UpdateFacultyResponseModel>

    @GET("api/{org}/courses/{courseId}/faculty")
    fun getAllFaculties(@Path("org") orgName: String?, @Path("courseId") courseId: Int, @Query("limit") limit: Int,
                        @Query("offset") offset: Int, @Query("search") search: String?): Observable<AllFacultiesResponseModel>

    @POST("api/{org}/subscriber")
    fun updateSubscriber(@Path("org") orgName: String?, @Body params: JsonObject): Call<SubscriberUpdateResponse>

    // Country picker (issue 15): the countries, optionally narrowed by name or code.
    @GET("api/countries")
    fun getCountries(@Query("search") search: String?): Observable<co.valmera.app.data.model.signups.CountryListResponse>
}
