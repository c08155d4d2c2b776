package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batch.list.BatchDetailsModel
import co.valmera.app.data.model.batch.overview.BatchTimingsModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.folder.FolderContentModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's REST API (Retrofit). Paths are relative to [ServerSettings.apiBaseUrl]; org-scoped calls name the
 * org in the path.
 */
interface ApiHelper {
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
