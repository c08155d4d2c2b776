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
    // Live class recordings of a batch (livestream): a page filtered by status and search; delete by kind.
    @retrofit2.http.GET("api/{org}/live-classes/recordings")
    fun getLiveClassListing(
        @retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") orgName: String?,
        @retrofit2.http.Query("status") status: Int, @retrofit2.http.Query("subjectId") subjectId: Int,
        @retrofit2.http.Query("search") search: String, @retrofit2.http.Query("limit") limit: Int,
        @retrofit2.http.Query("offset") offset: Int
    ): io.reactivex.Observable<co.valmera.app.data.model.liveClasses.LiveClassListingModel>

    @retrofit2.http.DELETE("api/{org}/live-classes/{id}")
    fun deleteLiveClass(
        @retrofit2.http.Header("Authorization") token: String?, @retrofit2.http.Path("org") orgName: String?,
        @retrofit2.http.Path("id") id: Int
    ): io.reactivex.Observable<co.valmera.app.data.model.base.BaseResponseModel>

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

    @POST("api/{org}/batches")
    fun createBatch(@Header("Authorization") token: String, @Path("org") org: String, @Body body: JsonObject): Observable<BatchesListingModel.BatchNew>

    @GET("api/{org}/batches/{batchCode}")
    fun getBatchDetails(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchCode") batchCode: String): Observable<BatchDetailsModel>

    @GET("api/{org}/batches/{batchId}/timings")
    fun getBatchTimings(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchId") batchId: Int,
                        @Query("date") date: String?, @Query("filter") filter: String, @Query("limit") limit: Int,
                        @Query("offset") offset: Int, @Query("search") search: String): Observable<BatchTimingsModel>

    @GET("api/{org}/batches/{batchId}/students")
    fun getBatchStudents(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchId") batchId: Int): Observable<ArrayList<StudentBaseModel>>

    @POST("api/{org}/batches/{batchId}/attendance")
    fun markAttendance(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchId") batchId: Int,
                       @Body body: JsonObject): Observable<BaseResponseModel>

    @GET("api/{org}/content")
    fun getFolderContent(@Header("Authorization") token: String, @Path("org") org: String, @Query("folderId") folderId: Int,
                         @Query("courseId") courseId: Int, @Query("batchId") batchId: Int, @Query("search") search: String?,
                         @Query("type") type: String?, @Query("sortBy") sortBy: String, @Query("limit") limit: Int,
                         @Query("offset") offset: Int): Observable<FolderContentModel>
}
