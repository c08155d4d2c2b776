/*
 * Runs the network calls behind a course overview screen and reports each result to the attached
 * view. Covered calls are overview, coupons, coupon apply and reverse, upcoming live classes, live
 * sessions, likes, related course lists and adding to the library. Each public call builds its
 * request, subscribes on the io scheduler, observes on the ui scheduler and adds the subscription
 * to the shared CompositeDisposable. The callbacks first check isViewAttached, so a result that
 * arrives after the view detaches is dropped. The coupon list and the upcoming live list share one
 * set of offset, limit and morePages counters. Failed overview, live session and library calls put
 * their arguments into a Bundle under a companion tag, and retryApi reads that Bundle to issue the
 * same call again.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.TimeUtils
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class OverviewPresenter<V : OverviewMvpView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                                                 compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OverviewMvpPresenter<V> {

    /**
     * Bundle keys and retry tags shared by the error handlers and retryApi, so each tag must match
     * in both places.
     */
    companion object {
        const val PARAM_SESSION_ID = "PARAM_SESSION_ID"
        const val PARAM_SESSION_SCD = "PARAM_SESSION_SCD"
        /**
         * Tag passed to handleError when a live session request fails; retryApi matches it to call
         * getAgoraSession again.
         */
        const val GET_AGORA_SESSION = "GET_AGORA_SESSION"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_TO_STORE_EVENT = "PARAM_TO_STORE_EVENT"
        const val API_GET_OVERVIEW = "API_GET_OVERVIEW"
        const val API_ADD_COURSE_TO_LIBRARY = "API_ADD_COURSE_TO_LIBRARY"
    }

    /**
     * Set to true before each paged request and exposed through isLoading; no callback shown here
     * clears it.
     */
    private var loading = false
    /**
     * Start index of the next page; it grows by limit after each full page and drops to 0 on
     * refresh. The coupon list and the upcoming live list both use it.
     */
    private var offset = 0
    /**
     * Page size sent with every paged request, and the threshold for deciding whether more pages
     * exist.
     */
    private var limit = 20
    /**
     * Cleared when a page comes back with fewer than limit items; resetPagination sets it back to
     * true.
     */
    private var morePages = true

    /**
     * Tutor coupon page request. The hashCoupons alias fetches one coupon with no course filter,
     * so the mapper can tell whether the tutor has any coupons at all. The mapper reads the total
     * from the key "tutor_<id>_coupons_total" and attaches it as totalCount after courseOverview
     * reshapes the data.
     */
    private val tutorCouponsQuery = """query (${'$'}token: String!, ${'$'}limit: Int, ${'$'}offset: Int ,${'$'}courseId:String!) {
 withAuth(token:${'$'}token) {
user {
  coursePrice(courseIds : [${'$'}courseId], primaryCourseId:"", isBundlingCourse: false){
   name
   id
   ifFeeHandledByTutor
   handlingFactor
   redeemableAmount
   discount
   price
  }
  tutor {
   id
   hashCoupons : coupons(limit:1, offset:0){
    id 
   }
   coupons(limit:${'$'}limit, offset:${'$'}offset, courseIds:[${'$'}courseId]) {
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     userLimit
     startDateTime
     endDateTime
     courseIds
     isApplicableToAllCourses
      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)
      redeemCount(notInState: REVERSED,isTotalCount: false)
}}}}}
mapper<safejs-  
if (data) {
const hashCoupon = data.withAuth.user.tutor.hashCoupons.length > 0;
const totalCount = data["tutor_"+data.withAuth.user.tutor.id+"_coupons_total"]
data = courseOverview(data.withAuth.user.tutor.coupons, data.withAuth.user.coursePrice, totalCount, false, hashCoupon,"primaryCourseId");
if (data) {
data.totalCount = totalCount; }}
-js>
"""

    /**
     * Student coupon page request. It also fetches the hidden coupon count and claimed redemptions
     * for the course. The mapper uses only the first redeem, or a placeholder with a null coupon
     * and id when there is none, and then adds totalCount and inVisibleCouponCount to the reshaped
     * data.
     */
    private val studentCouponsQuery = """query (${'$'}token: String!, ${'$'}limit: Int, ${'$'}offset: Int ,${'$'}courseId:String) {
 withAuth(token:${'$'}token) {
user {
  id
  student {
   id
   inVisibleCouponCount(courseId: ${'$'}courseId)
   coupons(limit:${'$'}limit, offset:${'$'}offset, courseIds:[${'$'}courseId]) {
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     startDateTime
     endDateTime
     courseIds
     isApplicableToAllCourses
}}
  redeems(courseIds:[${'$'}courseId], state: CLAIMED){ 
   id
   coupon{
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     startDateTime
     endDateTime
     courseIds
     isApplicableToAllCourses
    }
}}}}
mapper<safejs-  
const inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;
const redeems = data.withAuth.user.redeems &&  data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0] : {coupon: null, id: null};
const totalCount = data["student_"+data.withAuth.user.student.id+"_coupons_total"];
data = couponApplyAndRemove(data.withAuth.user.student.coupons, redeems.coupon, redeems.id, totalCount);
if (data) {
data.totalCount = totalCount;data.inVisibleCouponCount = inVisibleCouponCount; }
-js>
"""

    /**
     * Price and current-coupon request for one course. The mapper wraps the first claimed redeem's
     * coupon in a one-element array and passes 0 as the count. When a redeem id exists, it copies
     * that id onto both data.label and the first coupon entry, so the view can later reverse the
     * redemption.
     */
    private val coursePriceQuery = """query (${'$'}token: String!, ${'$'}courseId:String!, ${'$'}primaryCourseId: String, ${'$'}isBundlingCourse: Boolean) {
 withAuth(token:${'$'}token) {
user {
  coursePrice(courseIds: [${'$'}courseId], primaryCourseId: ${'$'}primaryCourseId, isBundlingCourse: ${'$'}isBundlingCourse){
   id
   handlingFactor
   ifFeeHandledByTutor
   redeemableAmount
   discount
   price
   name
  }
  student{
     hashCoupons : coupons(limit:1,offset: 0){
       id
      }
      inVisibleCouponCount(courseId: ${'$'}courseId)
   }
  redeems(courseIds: [${'$'}courseId], state: CLAIMED){ 
    id
   coupon{
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     userLimit
     startDateTime
     endDateTime
     courseIds
      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)
      redeemCount(notInState: REVERSED,isTotalCount: false)
     isApplicableToAllCourses
    }
   }
 }}}
mapper<safejs-  
const hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;
const inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;
const coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;
const redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;
data = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, inVisibleCouponCount);
if (redeemId) {
data.label.redeemId = redeemId ;
data.coupons[0].coupon.redeemId = redeemId }
-js>
"""

    /**
     * Redeems a coupon code for one course. The mapper returns the redeem result, or null when the
     * coupon field is absent, for example when the code is unknown. The redemptionId variable is
     * optional and is filled only when buildApplyCouponVariables adds it.
     */
    private val applyCouponMutation = """mutation(${'$'}token: String!,${'$'}code: String!, ${'$'}courseId: String, ${'$'}redeemId: String){
  mutationWithAuth(token:${'$'}token){
    update{
      coupon(code:${'$'}code){
        redeem(courseIds:[${'$'}courseId],redemptionId: ${'$'}redeemId, isBundlingCourse: false){
        id
      }
    }
  }
}}
mapper<safejs-
data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.redeem : null  ;
-js>"""

    /**
     * Reverses a redemption of the given code with a fixed reason text. As with apply, the mapper
     * yields null when the coupon field is missing.
     */
    private val reverseCouponMutation = """mutation(${'$'}token: String!,${'$'}code: String!,${'$'}redemptionId: String){
  mutationWithAuth(token:${'$'}token){
    update {
      coupon(code:${'$'}code){
        reverse(reason: "Reverse by Android user", redemptionId :${'$'}redemptionId) {
        id
        state
      }
    }
  }
}}
mapper<safejs-
data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.reverse : null  ;
-js>"""


    /**
     * Loads the price and the applied coupon for the course. There is no progress indicator and no
     * pagination here, unlike applyCoupon and getCoupons.
     */
    override fun getCourseCoupons(courseId: Int) {
        if (!isViewAttached) {
            return
        }
        compositeDisposable.add(dataManager.postCouponQuery(buildCoursePriceRequest(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onCourseCouponsLoaded(response) }, { throwable -> onCourseCouponsError(throwable) }))
    }

    /**
     * Errors win over data. When the response carries errors, only the first message is shown and
     * showCourseCoupons is skipped. A null or literal "null" message (any case) is shown as
     * nothing at all.
     */
    private fun onCourseCouponsLoaded(response: CourseCouponsModel?) {
        if (!isViewAttached) {
            return
        }

        response?.errors?.let {
            with(it[0].message) {
                if (this != null && !equals("null", true))
                    mvpView.showErrorMessage(this)
            }
            return
        }
        mvpView.showCourseCoupons(response)

    }

    /**
     * Non-Retrofit failures become a null cast result, so showErrorMessage then receives null.
     */
    private fun onCourseCouponsError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
        val error = throwable as? RetrofitException
        mvpView.showErrorMessage(error?.errorMessage)
    }

    private fun buildCoursePriceRequest(courseId: Int): JsonObject {
        val request = JsonObject()
        request.addProperty("query", coursePriceQuery)
        request.add("variables", buildCourseVariables(courseId))
        return request
    }

    /**
     * The same course id is sent as both courseId and primaryCourseId; isBundlingCourse is always
     * false here.
     */
    private fun buildCourseVariables(courseId: Int): JsonObject {
        val request = JsonObject()
        request.addProperty("token", dataManager.getAccessToken())
        request.addProperty("courseId", courseId.toString())
        request.addProperty("primaryCourseId", courseId.toString())
        request.addProperty("isBundlingCourse", false)
        return request
    }

    /**
     * Shows progress before the request. Both callbacks hide it, but only after their own
     * isViewAttached check.
     */
    override fun applyCoupon(code: String, courseId: Int, redeemId: String?) {
        if (!isViewAttached) {
            return
        }
        mvpView.showProgress()
        compositeDisposable.add(dataManager.postCouponMutation(buildApplyCouponRequest(courseId,code, redeemId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onCouponApplied(code,response) }, { throwable -> onApplyCouponError(throwable) }))
    }

    /**
     * Unlike the course coupon handler, the first error message is passed on even if it is null.
     * On success, the view gets the code together with the new redemption id from the mapped data.
     */
    private fun onCouponApplied(code: String, response: CourseCouponApplyModel?) {
        if (!isViewAttached) {
            return
        }
        mvpView.hideProgress()

        response?.errors?.let {
            mvpView.showErrorMessage(it[0].message)
            return@onCouponApplied
        }
        mvpView.onCouponApplied(code, response?.data?.id)
    }

    private fun onApplyCouponError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
        mvpView.hideProgress()
        val error = throwable as? RetrofitException
        mvpView.showErrorMessage(error?.errorMessage)
    }

    private fun buildApplyCouponRequest(courseId: Int, code: String, redeemId: String?): JsonObject {
        val request = JsonObject()
        request.addProperty("query", applyCouponMutation)
        request.add("variables", buildApplyCouponVariables(courseId, code,redeemId))
        return request
    }

    /**
     * The redeemId variable is sent only when it has non-blank text. For example, null, "" and "
     * " are all omitted, while "r1" is sent as it is.
     */
    private fun buildApplyCouponVariables(courseId: Int, code: String, redeemId: String?): JsonObject {
        val request = JsonObject()
        request.addProperty("token", dataManager.getAccessToken())
        request.addProperty("courseId", courseId.toString())
        request.addProperty("code", code)
        if (redeemId?.trim()?.isNotEmpty() == true) {
            request.addProperty("redeemId", redeemId)
        }
        return request
    }






    /**
     * Reverses an existing redemption; redeemId is the id from the apply result or from the course
     * price mapper.
     */
    override fun reverseCoupon(code: String, redeemId: String) {
        if (!isViewAttached) {
            return
        }
        mvpView.showProgress()
        compositeDisposable.add(dataManager.postCouponMutation(buildReverseCouponRequest(redeemId, code))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onCouponReversed(code,response) }, { throwable -> onReverseCouponError(throwable) }))
    }

    /**
     * The same flow as onCouponApplied. The id handed to the view comes from the reverse result,
     * not from the redeemId that was passed in.
     */
    private fun onCouponReversed(code: String,response: CourseCouponApplyModel?) {
        if (!isViewAttached) {
            return
        }
        mvpView.hideProgress()

        response?.errors?.let {
            mvpView.showErrorMessage(it[0].message)
            return@onCouponReversed
        }
        mvpView.onCouponReversed(code, response?.data?.id)
    }

    private fun onReverseCouponError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
        mvpView.hideProgress()
        val error = throwable as? RetrofitException
        mvpView.showErrorMessage(error?.errorMessage)
    }

    private fun buildReverseCouponRequest(redemptionId: String, code: String): JsonObject {
        val request = JsonObject()
        request.addProperty("query", reverseCouponMutation)
        request.add("variables", buildReverseCouponVariables(redemptionId, code))
        return request
    }

    private fun buildReverseCouponVariables(redemptionId: String, code: String): JsonObject {
        val request = JsonObject()
        request.addProperty("token", dataManager.getAccessToken())
        request.addProperty("redemptionId", redemptionId)
        request.addProperty("code", code)
        return request
    }




    /**
     * A refresh resets offset to 0 and morePages to true before the request is built. This order
     * matters because buildCouponsVariables reads offset at build time.
     */
    override fun getCoupons(isRefresh: Boolean, courseId: Int) {
        if (!isViewAttached) {
            return
        }
        setLoading(true)
        if (isRefresh) {
            resetPagination()
        }
        compositeDisposable.add(dataManager.postCouponQuery(buildCouponsRequest(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onCouponsLoaded(isRefresh, response) }, { throwable -> onCouponsError(throwable) }))
    }

    private fun onCouponsLoaded(isRefresh: Boolean, couponsModel: CourseCouponsModel?) {
        if (!isViewAttached) {
            return
        }

        couponsModel?.errors?.let {
            with(it[0].message) {
                if (this != null && !equals("null", true))
                    mvpView.showErrorMessage(this)
            }
            return
        }
        //doPagination
        couponsModel?.data?.couponsList?.let {
            when {
                it.size < limit -> setHasMorePages(false)

                else -> {
                    setHasMorePages(true)
                    offset += limit
                }
            }
        }

        // Runs even when couponsModel or its list is null, as long as no errors were reported.
        mvpView.showCoupons(isRefresh, couponsModel)

    }

    /**
     * Network failures show a fixed generic text instead of the server message.
     */
    private fun onCouponsError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
        mvpView.showGenericError("Something went wrong!")
    }

    /**
     * Picks the query by role, checking tutor first. If the user is neither tutor nor student, the
     * request carries variables but no query property.
     */
    private fun buildCouponsRequest(courseId: Int): JsonObject {
        val request = JsonObject()
        if (isTutor()) {
            request.addProperty("query", tutorCouponsQuery)
        } else if (isStudent()) {
            request.addProperty("query", studentCouponsQuery)
        }

        request.add("variables", buildCouponsVariables(courseId))
        return request
    }

    /**
     * Variables match both coupon queries. courseId is sent as a string because the queries
     * declare it as String.
     */
    private fun buildCouponsVariables(courseId: Int): JsonObject {
        val request = JsonObject()
        request.addProperty("token", dataManager.getAccessToken())
        request.addProperty("limit", limit)
        request.addProperty("offset", offset)
        request.addProperty("courseId", courseId.toString())
        return request
    }


    /**
     * Uses the same pagination counters and refresh rule as getCoupons, but calls a DataManager
     * method instead of a coupon query.
     */
    override fun getUpcomingLiveClasses(isRefresh: Boolean, courseId: Int) {
        if (!isViewAttached) {
            return
        }
        setLoading(true)
        if (isRefresh) {
            resetPagination()
        }
        compositeDisposable.add(dataManager.getUpcomingLiveClasses(dataManager.getAccessToken(), courseId, limit, offset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onUpcomingLoaded(isRefresh, response) }, { throwable -> onUpcomingError(throwable) }))
    }

    private fun onUpcomingLoaded(isRefresh: Boolean, upcomingListResponseModel: UpcomingListResponseModel?) {
        if (!isViewAttached) {
            return
        }

        // A response without a list ends here, so the view is not updated and the pagination
        // counters stay unchanged.
        val list = upcomingListResponseModel?.upcomingDataModel?.upcomingLiveModelList ?: return

        //doPagination
        when {
            list.size < limit -> setHasMorePages(false)

            else -> {
                setHasMorePages(true)
                offset += limit
            }
        }
        mvpView.showUpcomingLive(isRefresh, list)

    }

    private fun onUpcomingError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
        mvpView.showGenericError("Something went wrong!")
    }


    /**
     * No view check before the request; only the callbacks check it. storeEvent is passed through
     * to DataManager unchanged.
     */
    override fun getOverview(courseId: Int, storeEvent: Boolean) {
        compositeDisposable.add(dataManager.getOverview(dataManager.getAccessToken(), courseId, storeEvent)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onOverviewLoaded(response) }, { throwable -> onOverviewError(courseId, storeEvent, throwable) }))
    }

    private fun onOverviewLoaded(getOverviewModel: GetOverviewModel) {
        if (!isViewAttached) {
            return
        }
        // Sends the overview together with the stored overview states from DataManager.
        mvpView.showOverview(getOverviewModel.overviewModel, dataManager.getOverviewStates())
    }

    private fun onOverviewError(courseId: Int, storeEvent: Boolean, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
        val error = throwable as? RetrofitException

        // A 406 status shows a dialog with the server message. Any other failure, including one
        // that is not a RetrofitException, goes to handleError with a Bundle that retryApi can
        // replay.
        if (error?.errorCode == 406) {
            mvpView.showErrorDialog(error.errorMessage)
        } else {
            val bundle = Bundle()
            bundle.putInt(PARAM_COURSE_ID, courseId)
            bundle.putBoolean(PARAM_TO_STORE_EVENT, storeEvent)
            handleError(error, bundle, API_GET_OVERVIEW)
        }
    }

    /**
     * Students and everyone else use separate DataManager calls with the same variables. Both
     * paths lead to the same openLiveSession on success and the same retry bundle on failure.
     */
    override fun getAgoraSession(sessionId: Int, isScd: Boolean) {
        if (isStudent()) {
            compositeDisposable.add(dataManager.startStudentLiveSession(dataManager.getAccessToken(), buildLiveSessionVariables(sessionId))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ response ->
                        onStudentSessionLoaded(isScd, response)
                    },
                            { throwable -> onStudentSessionError(sessionId, isScd, throwable) }))
        } else {
            compositeDisposable.add(dataManager.startTutorLiveSession(dataManager.getAccessToken(), buildLiveSessionVariables(sessionId))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ response ->
                        onTutorSessionLoaded(isScd, response)
                    },
                            { throwable -> onTutorSessionError(sessionId, isScd, throwable) }))
        }
    }

    private fun onStudentSessionLoaded(isScd: Boolean, response: CreateLiveSessionResponseModel) {
        if (!isViewAttached) {
            return
        }
        // A response without data does nothing.
        response.data?.let {
            mvpView.openLiveSession(it, isScd)
        }
    }

    /**
     * Same 406 rule as onOverviewError. The bundle keeps sessionId and isScd so retryApi can
     * repeat getAgoraSession exactly.
     */
    private fun onStudentSessionError(sessionId: Int, isScd: Boolean, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
        val error = throwable as? RetrofitException
        if (error?.errorCode == 406) {
            mvpView.showErrorDialog(error.errorMessage)
        } else {
            val bundle = Bundle()
            bundle.putInt(PARAM_SESSION_ID, sessionId)
            bundle.putBoolean(PARAM_SESSION_SCD, isScd)

            handleError(error, bundle, GET_AGORA_SESSION)
        }
    }

    private fun onTutorSessionLoaded(isScd: Boolean, response: CreateLiveSessionResponseModel) {
        if (!isViewAttached) {
            return
        }
        response.data?.let {
            mvpView.openLiveSession(it, isScd)
        }
    }

    private fun onTutorSessionError(sessionId: Int, isScd: Boolean, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
        val error = throwable as? RetrofitException
        if (error?.errorCode == 406) {
            mvpView.showErrorDialog(error.errorMessage)
        } else {
            val bundle = Bundle()
            bundle.putInt(PARAM_SESSION_ID, sessionId)
            bundle.putBoolean(PARAM_SESSION_SCD, isScd)

            handleError(error, bundle, GET_AGORA_SESSION)
        }
    }

    /**
     * Loads courses from the given url. courseId does not go into the request; it is only passed
     * back to the view with the list.
     */
    override fun getCourseList(courseId: Int, url: String) {
        compositeDisposable.add(dataManager.getCourseList(dataManager.getAccessToken(), url)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onCourseListLoaded(courseId, response) }, { throwable -> onCourseListError(throwable) }))
    }

    private fun onCourseListLoaded(courseId: Int, response: CourseListModel) {
        if (!isViewAttached) {
            return
        }
        mvpView.showCourseList(courseId, response.courseList)
    }

    /**
     * Failures are dropped without telling the view.
     */
    private fun onCourseListError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
    }

    /**
     * status is sent as given; the server's reply decides the status passed to updateLikeStatus.
     */
    override fun likeContent(courseId: Int, status: Int) {
        if (!isViewAttached) {
            return
        }
        compositeDisposable.add(dataManager.likeContent(dataManager.getAccessToken(), buildLikeVariables(courseId, status))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response -> onLikeLoaded(response) }, { throwable -> onLikeError(throwable) }))
    }

    private fun onLikeLoaded(response: LikeResponseModel) {
        if (!isViewAttached) {
            return
        }
        // The server message is shown through showErrorMessage on every successful reply, before
        // the like status is updated.
        mvpView.showErrorMessage(response.message)
        response.data?.let {
            mvpView.updateLikeStatus(it.status)
        }
    }

    /**
     * Like failures are ignored apart from the view check.
     */
    private fun onLikeError(throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
    }

    /**
     * liveSessionId is added as a number; the result is never null even though the return type
     * allows it.
     */
    private fun buildLiveSessionVariables(sessionId: Int): JsonObject? {
        val jsonObject = JsonObject()
        jsonObject.addProperty("liveSessionId", sessionId)
        return jsonObject
    }

    private fun buildLikeVariables(courseId: Int, status: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("courseId", courseId)
        jsonObject.addProperty("status", status)
        return jsonObject
    }

    /**
     * No progress is shown here, but the error path calls hideProgress before handing off to
     * handleError.
     */
    override fun addCourseToLibrary(courseId: Int) {
        compositeDisposable.add(dataManager.addCourseToLibrary(dataManager.getAccessToken(), buildLibraryVariables(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    onAddedToLibrary(response)
                },
                        { throwable -> onAddToLibraryError(courseId, throwable) }))
    }

    private fun onAddedToLibrary(baseResponseModel: BaseResponseModel) {
        if (!isViewAttached) {
            return
        }
        mvpView.onAddedToLibrary()
    }

    /**
     * Saves only the course id, which is enough for retryApi to call addCourseToLibrary again.
     */
    private fun onAddToLibraryError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) {
            return
        }
        mvpView.hideProgress()
        val error = throwable as? RetrofitException

        val bundle = Bundle()
        bundle.putInt(PARAM_COURSE_ID, courseId)
        handleError(error, bundle, API_ADD_COURSE_TO_LIBRARY)
    }

    private fun buildLibraryVariables(courseId: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("courseId", courseId)
        return jsonObject
    }


    /**
     * Converts the model into an OfflineContent record and stores it through DataManager; no
     * network call is involved.
     */
    override fun saveContent(contentBaseModel: ContentBaseModel, courseId: Int) {
        dataManager.saveOfflineContent(buildOfflineContent(contentBaseModel, courseId))
    }

    override fun getOfflineContentStatus(id: String): Int {
        return dataManager.getOfflineContentStatus(id)
    }

    override fun deleteOfflineContent(id: String) {
        dataManager.deleteOfflineContent(id)
    }

    private fun buildOfflineContent(model: ContentBaseModel, courseId: Int): OfflineContent {
        // Prefers parsing the duration text. Any exception during parsing, for example from a
        // malformed duration string, falls back to the millisecond field already on the model.
        val duration = try {
            TimeUtils.durationToMillis(model.duration)
        } catch (e: Exception) {
            model.durationInMiliSecond
        }

        // A null status is stored as -1, and the content type is always the VIDEO constant's value
        // turned into a string.
        val offlineContent = OfflineContent(model.id.toString(), model.name, model.description, model.status
                ?: -1,
                AppConstants.ContentType.VIDEO.value.toString(), model.url, courseId, model.vidKey, duration)
        offlineContent.apply {
            lastSeek = model.lastSeek
            // A missing videoCountAvailable is stored as -1.
            videoCountAvailable = model.videoCountAvailable ?: -1
            videoDurationAvailable = model.videoDurationAvailable
            videoMaxDuration = model.videoMaxDuration
            videoMaxCount = model.videoMaxCount
            // Restriction flags come from the limits. For example, videoMaxCount 5 gives 1, -1
            // gives 0, and null gives 1. The duration flag uses the same rule with -1L.
            videoCountRestricted = if (model.videoMaxCount == null || model.videoMaxCount != -1) 1 else 0
            videoDurationRestricted = if (model.videoMaxDuration == null || model.videoMaxDuration != -1L) 1 else 0
            securedDownloads = model.securedDownloads
            // Download progress and size start at -1, and batchId, createdAt and updatedAt are
            // stored as the text "-1".
            downloadProgress = -1
            sizeInBytes = -1
            this.courseId = "-1"
            batchId = "-1"
            createdAt = "-1"
            updatedAt = "-1"
        }
        return offlineContent
    }


    /**
     * Replays a failed call from the tag and Bundle that an error handler passed to handleError.
     * For the three known tags the bundle must not be null, because the !! operators throw
     * otherwise. An unknown or null tag does nothing.
     */
    override fun retryApi(bundle: Bundle?, tag: String?) {
        when (tag) {
            GET_AGORA_SESSION -> {
                val sessionId = bundle!!.getInt(PARAM_SESSION_ID)
                val isScd = bundle.getBoolean(PARAM_SESSION_SCD)
                getAgoraSession(sessionId, isScd)
            }

            API_GET_OVERVIEW -> {
                val courseId = bundle!!.getInt(PARAM_COURSE_ID)
                // The overview error bundle holds the course id and the store-event flag.
                val storeEvent = bundle.getBoolean(PARAM_TO_STORE_EVENT, false)
                getOverview(courseId, storeEvent)
            }
            API_ADD_COURSE_TO_LIBRARY -> {
                val courseId = bundle!!.getInt(PARAM_COURSE_ID)
                addCourseToLibrary(courseId)
            }
        }
    }

    /**
     * Called only on refresh, before the request is built, so the next page starts from index 0.
     */
    private fun resetPagination() {
        offset = 0
        setHasMorePages(true)
    }

    override fun hasMorePages(): Boolean {
        return morePages
    }

    fun setHasMorePages(hasMorePages: Boolean) {
        morePages = hasMorePages
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

}
