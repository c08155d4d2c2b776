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
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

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
}
