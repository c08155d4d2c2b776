package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.chatV2.ReportChatModel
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
}
