/*
 * Implements BaseContract as a ViewModel by passing every call straight to the injected BaseView,
 * with the same arguments, and returning its result unchanged. It keeps no state of its own, so
 * role checks, session handling, progress and error display all behave as the supplied BaseView
 * makes them.
 */
package co.valmera.app.ui.tutor.createtest.upload

import android.os.Bundle

import androidx.lifecycle.ViewModel

import b.a.c_2
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseContract
import co.valmera.app.ui.base.BaseView

import javax.inject.Inject

/**
 * Built through javax.inject with a BaseView as its only dependency.
 */
class BaseDelegateViewModel @Inject constructor(
    private val base:BaseView
) : ViewModel(), BaseContract {
    /**
     * Loading state is not stored here; reading it back means asking base.
     */
    override fun setLoading(isLoading: Boolean) {
        base.setLoading(isLoading)
    }

    override fun isParent(): Boolean {
        return base.isParent()
    }

    override fun isTutor(): Boolean {
        return base.isTutor()
    }

    override fun isStudent(): Boolean {
        return base.isStudent()
    }

    override fun isGuest(): Boolean {
        return base.isGuest()
    }

    override fun canShowMessage(msg: String?): Boolean {
        return base.canShowMessage(msg)
    }

    override fun isFeatureEnabled(key: String?): Boolean {
        return base.isFeatureEnabled(key)
    }

    override fun getUserName(): String? {
        return base.getUserName()
    }

    override fun getAuthToken(): String? {
        return base.getAuthToken()
    }

    override fun isAdmin(): Boolean {
        return base.isAdmin()
    }

    override fun isManager(): Boolean {
        return base.isManager()
    }

    override fun isTrialUser(): Boolean {
        return base.isTrialUser()
    }

    override fun getTaxValue(): Float {
        return base.getTaxValue()
    }

    override fun logout() {
        base.logout()
    }

    /**
     * updateProgress and getProgress both go to base, so a value set here is read back only as
     * base keeps it.
     */
    override fun updateProgress(percentage: Int) {
        base.updateProgress(percentage)
    }

    override fun getProgress(): Int {
        return base.getProgress()
    }

    override fun getOrganizationId(): Int {
        return base.getOrganizationId()
    }

    override fun showToast(msg: String) {
        base.showToast(msg)
    }

    /**
     * The Bundle and screen name are forwarded as given, nulls included.
     */
    override fun retryCall(b: Bundle?, mScreenName: String?) {
        base.retryCall(b, mScreenName)
    }

    /**
     * The Retrofit error, Bundle and screen name are passed on together, nulls included.
     */
    override fun handleError(e: RetrofitException?, b: Bundle?, mScreenName: String?) {
        base.handleError(e, b, mScreenName)
    }

    override fun getUserId(): Int {
        return base.getUserId()
    }

    override fun setNetworkDisconnected(isDisconnected: Boolean) {
        base.setNetworkDisconnected(isDisconnected)
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData>? {
        return base.getHelpVideos()
    }

    /**
     * The spread operator passes the received vararg array on as separate arguments, so base sees
     * the same permission list; its returned array comes back as is.
     */
    override fun getPermissionRequests(vararg permissions: String?): Array<c_2?> {
        return base.getPermissionRequests(*permissions)
    }

    /**
     * A null status code is passed on rather than filtered.
     */
    override fun handleStatusCode(statusCode: Int?) {
        base.handleStatusCode(statusCode)
    }

    override fun getStudentId(): Int {
        return base.getStudentId()
    }

    override fun getTutorId(): Int {
        return base.getTutorId()
    }

    override fun isSubscribed(): Boolean {
        return base.isSubscribed()
    }

    /**
     * The two organization lookups forward to separate base methods; nothing here chooses between
     * cached and fresh details.
     */
    override fun getCachedOrganizationDetails(): OrganizationDetails? {
        return base.getCachedOrganizationDetails()
    }

    override fun getOrganizationDetails(): OrganizationDetails? {
        return base.getOrganizationDetails()
    }

    override fun getDeeplink(): DeeplinkModel? {
       return base.getDeeplink()
    }

    override fun getUserType(): Int {
       return base.getUserType()
    }

    override fun getCurrentUser(): UserBaseModel? {
        return base.getCurrentUser()
    }

    override fun resetSession() {
        base.resetSession()
    }

    override fun clearDeeplink() {
        base.clearDeeplink()
    }

    /**
     * Both IDs are passed in the same order, batchCode first.
     */
    override fun onContentOpened(batchCode: String, contentId: String) {
        base.onContentOpened(batchCode,contentId)
    }
    /**
     * Login state is never cached here; each call asks base again.
     */
    override fun isLoggedIn(): Boolean {
        return base.isLoggedIn()
    }

}
