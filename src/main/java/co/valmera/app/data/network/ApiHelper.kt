package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.batch.list.BatchBaseListModel
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.TabListResponseDataModel
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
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

    // Student profile: tabs, info, performance, batches, payments, assignments, courses.
    @GET("api/{org}/profile/{userId}/tabs")
    fun getTabs(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int): Observable<TabsResponseModel>

    @GET("api/{org}/profile/{userId}/info")
    fun getInfo(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                @Query("entityId") entityId: Int): Observable<InfoResponseModel>

    @DELETE("api/{org}/students/{studentId}/parents/{parentId}")
    fun deleteParent(@Header("Authorization") token: String, @Path("org") org: String, @Path("studentId") studentId: Int,
                     @Path("parentId") parentId: Int): Observable<BaseResponseModel>

    @GET("api/{org}/profile/{userId}/performance")
    fun getPerformanceSummary(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                              @Query("tabCategory") tabCategory: Int, @Query("subTabCategory") subTabCategory: Int): Observable<PerformanceResponseModel>

    @GET("api/{org}/profile/{userId}/performance/details")
    fun getPerformanceDetails(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                              @Query("tabCategory") tabCategory: Int, @Query("subTabCategory") subTabCategory: Int,
                              @Query("batches") batches: String?, @Query("courses") courses: String?, @Query("startTime") startTime: String?,
                              @Query("endTime") endTime: String?, @Query("testType") testType: String?): Observable<PerformanceResponseModel>

    @GET("api/{org}/profile/{userId}/performance/batches")
    fun getPerformanceBatches(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                              @Query("tabCategory") tabCategory: Int): Observable<TabListResponseDataModel<BatchProgressModel>>

    @GET("api/{org}/profile/{userId}/performance/courses")
    fun getPerformanceCourses(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                              @Query("tabCategory") tabCategory: Int): Observable<CoursesTabResponse>

    @GET("api/{org}/profile/{userId}/batches")
    fun getTabProgress(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                       @Query("tabCategory") tabCategory: Int): Observable<TabListResponseDataModel<BatchProgressModel>>

    @GET("api/{org}/batches")
    fun getLiveClassesBefore(@Header("Authorization") token: String, @Path("org") org: String, @Query("permission") permission: Int,
                             @Query("type") type: Int): Observable<BatchBaseListModel>

    @POST("api/{org}/batches/students")
    fun addStudentsToBatches(@Header("Authorization") token: String, @Path("org") org: String, @Body body: JsonObject?): Observable<BaseResponseModel>

    @DELETE("api/{org}/batches/{batchCode}/students/{studentId}")
    fun removeStudentFromBatch(@Header("Authorization") token: String, @Path("org") org: String, @Path("studentId") studentId: Int,
                               @Path("batchCode") batchCode: String): Observable<BaseResponseModel>

    @PUT("api/{org}/batches/students/status")
    fun updateStudentBatchStatus(@Header("Authorization") token: String, @Path("org") org: String, @Body body: JsonObject): Observable<BaseResponseModel>

    @POST("api/{org}/batches/{batchCode}/join")
    fun requestBatchJoin(@Header("Authorization") token: String, @Path("org") org: String, @Path("batchCode") batchCode: String?,
                         @Query("studentId") studentId: Int): Observable<BaseResponseModel>

    @GET("api/{org}/courses")
    fun getCourses(@Header("Authorization") token: String, @Path("org") org: String, @Query("page") page: Int,
                   @Query("limit") limit: Int): Observable<CoursesTabResponse>

    @GET("api/{org}/profile/{userId}/payments")
    fun getPayments(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int): Observable<PaymentsResponseModel>

    @GET("api/{org}/profile/{userId}/assignments")
    fun getAssignments(@Header("Authorization") token: String, @Path("org") org: String, @Path("userId") userId: Int,
                       @Query("tabCategory") tabCategory: Int, @Query("batches") batches: String?): Observable<TabListResponseDataModel<AssignmentModel>>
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
}
