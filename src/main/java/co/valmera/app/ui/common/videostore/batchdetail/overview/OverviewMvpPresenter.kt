/*
 * Declares the requests a course overview screen makes of its presenter, which is bound to an
 * OverviewMvpView through MvpPresenter. Most calls take a course id, and results come back through
 * the view rather than as return values. getOfflineContentStatus is the only call returning data
 * directly. hasMorePages, isLoading and setLoading let the view hold back further page requests
 * while one is pending.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.os.Bundle
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.MvpPresenter

/**
 * The course overview's calls: price and coupons, upcoming live classes, overview, like, library, offline copies.
 */
interface OverviewMvpPresenter<V : OverviewMvpView> : MvpPresenter<V> {
    fun getCourseCoupons(courseId: Int)
    fun applyCoupon(code: String, courseId: Int, redeemId: String?)
    fun reverseCoupon(code: String, redeemId: String)
    fun getCoupons(isRefresh: Boolean, courseId: Int)
    fun getUpcomingLiveClasses(isRefresh: Boolean, courseId: Int)
    fun getAgoraSession(sessionId: Int, isScd: Boolean)
    fun getOverview(courseId: Int, storeEvent: Boolean)
    fun getCourseList(courseId: Int, url: String)
    fun likeContent(courseId: Int, status: Int)
    fun addCourseToLibrary(courseId: Int)
    fun saveContent(contentBaseModel: ContentBaseModel, courseId: Int)
    fun getOfflineContentStatus(id: String): Int
    fun deleteOfflineContent(id: String)
    fun retryApi(bundle: Bundle?, tag: String?)
    fun hasMorePages(): Boolean
    fun isLoading(): Boolean
    fun setLoading(loading: Boolean)
}
