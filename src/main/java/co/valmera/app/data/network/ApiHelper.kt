package co.valmera.app.data.network

/**
 * The app's REST API (Retrofit). Paths are relative to [ServerSettings.apiBaseUrl]; org-scoped calls name the
 * org in the path.
 */
interface ApiHelper {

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
}
