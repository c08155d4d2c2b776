/*
 * Declares the callbacks the overview presenter uses to draw the screen, on top of MvpView. Errors
 * arrive in three forms: an inline message, a generic error and a dialog. showProgress and
 * hideProgress bracket pending work. Coupon and overview results arrive as nullable models, so
 * implementations must cope with null. showCoupons and showUpcomingLive carry an isRefresh flag
 * together with their data.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.OverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.ui.base.MvpView

/**
 * What OverviewPresenter shows: the course overview, its price and coupons, upcoming live classes, likes and
 * library state.
 */
interface OverviewMvpView : MvpView {
    fun showErrorMessage(message: String?)
    fun showGenericError(message: String)
    fun showErrorDialog(message: String?)
    fun showProgress()
    fun hideProgress()
    fun showCourseCoupons(model: CourseCouponsModel?)
    fun showCoupons(isRefresh: Boolean, model: CourseCouponsModel?)
    fun onCouponApplied(code: String, redeemId: String?)
    fun onCouponReversed(code: String, id: String?)
    fun showUpcomingLive(isRefresh: Boolean, list: List<UpcomingListResponseModel.UpcomingLiveModel>)
    fun showOverview(overviewModel: OverviewModel?, states: GetOverviewModel.States?)
    fun openLiveSession(data: CreateLiveSessionResponseModel.LiveSessionData, isScd: Boolean)
    fun showCourseList(courseId: Int, courseList: CourseListModel.CourseList)
    fun updateLikeStatus(status: Int)
    fun onAddedToLibrary()
}
