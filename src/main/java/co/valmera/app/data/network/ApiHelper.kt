package co.valmera.app.data.network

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
}
