/*
 * Loads batches page by page through DataManager on the io scheduler and delivers results on the
 * ui scheduler. Each result is published as a Resource holding the page and the fresh flag, and
 * offset, hasMore and loading are tracked between calls. checkFolderContent separately publishes
 * whether any folders or attachments exist. A fresh fetch resets paging before its request, and
 * callers read getHasMore and isLoading to decide on further pages. The remaining members forward
 * BaseContract calls to the injected BaseView.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseContract
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.SchedulerProvider
import b.a.c_2
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BatchesListViewModel @Inject constructor(
        private val dataManager: DataManager,
        private val compositeDisposable: CompositeDisposable,
        private val schedulerProvider: SchedulerProvider,
        private val base: BaseView) : ViewModel(), BaseContract {

    companion object {
        /**
         * Serves as the request limit and also as the test for a last page: a shorter page means
         * nothing more to load.
         */
        const val BATCH_PAGE_SIZE = 30
    }

    /**
     * Stays false until resetPagination or a full page sets it.
     */
    private var hasMore = false
    private var loading = false
    /**
     * Moves forward only by whole pages, after a page returns exactly BATCH_PAGE_SIZE items.
     */
    private var offset = 0

    /**
     * The Boolean half carries the request's fresh flag, so observers know whether to replace or
     * append.
     */
    private val batchesLiveData = MutableLiveData<Resource<Pair<BatchesListingModel.TotalBatchesNew?, Boolean?>>>()
    private val hasContentLiveData = MutableLiveData<Resource<Boolean>>()

    fun getBatchesLiveData(): LiveData<Resource<Pair<BatchesListingModel.TotalBatchesNew?, Boolean?>>> = batchesLiveData

    fun getHasContentLiveData(): LiveData<Resource<Boolean>> = hasContentLiveData

    /**
     * Loading is posted before the busy check, so a call made while BaseView reports busy leaves
     * observers at loading with no result following.
     */
    fun fetchBatches(fresh: Boolean, name: String?, sortBy: String?, subOptionId: Int) {
        batchesLiveData.value = Resource.loading()
        if (isBusy()) return
        // Reset first so a fresh request asks for offset 0.
        if (fresh) resetPagination()

        loading = true
        compositeDisposable.add(dataManager.getBatchesList(dataManager.getOrgName(), BATCH_PAGE_SIZE, offset, name, sortBy, null, subOptionId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // For example, 30 items from offset 0 set hasMore and make offset 30 for the
                    // next call, while 12 items clear hasMore and leave offset unchanged. A null
                    // list changes neither.
                    it.totalBatches?.batchList?.let { list ->
                        when (list.size < BATCH_PAGE_SIZE) {
                            true -> hasMore = false
                            false -> {
                                hasMore = true
                                offset += BATCH_PAGE_SIZE
                            }
                        }
                    }
                    // Cleared here and on the error path, so paging goes on after a failed page.
                    loading = false

                    // A successful call whose totalBatches is null is still published as an error.
                    when (it.totalBatches == null) {
                        true -> batchesLiveData.value = Resource.error(Error("Error Occurred"))
                        false -> batchesLiveData.value = Resource.success(Pair(it.totalBatches, fresh))
                    }
                }) {
                    // The failure path also clears loading and publishes a bare error. Only a
                    // RetrofitException is passed on to handleError; any other throwable becomes
                    // null.
                    loading = false
                    batchesLiveData.value = Resource.error(null)
                    handleError(when (it is RetrofitException) {
                        true -> it
                        false -> null
                    }, null, "Batch_List_API")
                })
    }

    /**
     * Asks for the top-level folder listing with zero ids and the batch page size. The result is
     * true if the folder holds any subfolders or attachments.
     */
    fun checkFolderContent() {
        hasContentLiveData.value = Resource.loading()

        compositeDisposable.add(dataManager.getFolderContent(dataManager.getOrgName(), 0,
                0, 0, null, null, AppConstants.SortOrder.CREATED_AT.value, BATCH_PAGE_SIZE, 0)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    val hasFolders: Boolean = it.multilevelFolder.foldersCount > 0
                    val hasAttachments: Boolean = it.multilevelFolder.attachmentsCount > 0

                    hasContentLiveData.value = Resource.success(hasFolders || hasAttachments)
                }, {
                    // A failed check is reported as no content
                    hasContentLiveData.value = Resource.success(false)
                })
        )
    }

    /**
     * hasMore is set true so a request may follow before any page has answered.
     */
    fun resetPagination() {
        offset = 0
        hasMore = true
    }

    /**
     * Together with isLoading, these report paging state for callers deciding whether to ask for
     * another page.
     */
    fun getHasMore() = hasMore

    fun isLoading() = loading

    /** Read by the batches list: guest mode, the add-batch gate and the help cards. */
    override fun isGuest(): Boolean = base.isGuest

    override fun isTutor(): Boolean = base.isTutor()

    override fun isStudent(): Boolean = base.isStudent()

    val isProUser: Boolean get() = base.isProUser

    /**
     * Needs a tutor user who is not in guest mode.
     */
    val canAddBatch: Boolean get() = base.isTutorUser && !base.isGuest

    val isHelpVideoEnabled: Boolean get() = base.isHelpVideoEnabled

    /**
     * Like the overrides around it, this returns the BaseView value unchanged.
     */
    override fun getOrgUrl(): String {
        return base.orgUrl
    }

    override fun getSignInToken(): String {
        return base.signInToken
    }

    override fun getBannerCount(): Int {
        return base.bannerCount
    }

    override fun getBannerIndex(): Int {
        return base.bannerIndex
    }

    override fun isSoundOn(): Boolean {
        return base.isSoundOn
    }

    override fun getPageIndex(): Int {
        return base.pageIndex
    }

    override fun isOfflineModeEnabled(): Boolean {
        return base.isOfflineModeEnabled
    }

    override fun isPremiumUser(): Boolean {
        return base.isPremiumUser
    }

    override fun isTutorialCompleted(): Boolean {
        return base.isTutorialCompleted
    }

    override fun isNotificationsEnabled(): Boolean {
        return base.isNotificationsEnabled
    }

    override fun isGuestUser(): Boolean {
        return base.isGuestUser
    }

    override fun isTutorUser(): Boolean {
        return base.isTutorUser
    }

    override fun isBusy(): Boolean {
        return base.isBusy
    }

    override fun isDarkModeEnabled(): Boolean {
        return base.isDarkModeEnabled
    }

    override fun getBadgeCount(): Int {
        return base.badgeCount
    }

    override fun getUserBaseModel(): UserBaseModel {
        return base.userBaseModel
    }

    override fun getCachedOrganizationDetails(): OrganizationDetails {
        return base.cachedOrganizationDetails
    }

    override fun getLoginType(): Int {
        return base.loginType
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData> {
        return base.helpVideos
    }

    override fun clearHelpVideos() {
        return base.clearHelpVideos()
    }

    override fun getCartCount(): Int {
        return base.cartCount
    }

    override fun refreshUserData() {
        return base.refreshUserData()
    }

    override fun getDeeplinkModel(): DeeplinkModel {
        return base.deeplinkModel
    }

    override fun clearDeeplink() {
        return base.clearDeeplink()
    }

    override fun showMessage(title: String?, message: String?) {
        return base.showMessage(title, message)
    }

    override fun handleError(e: RetrofitException?, args: Bundle?, tag: String?) {
        return base.handleError(e, args, tag)
    }

    override fun showProgress(isShow: Boolean) {
        return base.showProgress(isShow)
    }

    override fun showRetry(isShow: Boolean) {
        return base.showRetry(isShow)
    }

    override fun trackEvent(event: Bundle?, eventName: String?) {
        return base.trackEvent(event, eventName)
    }

    override fun showToast(message: String?) {
        return base.showToast(message)
    }

    override fun isValidEmail(email: String?): Boolean {
        return base.isValidEmail(email)
    }

    override fun isValidPhone(phone: String?): Boolean {
        return base.isValidPhone(phone)
    }

    override fun setBadgeCount(badgeCount: Int?) {
        return base.setBadgeCount(badgeCount)
    }

    override fun setCurrentTab(tabIndex: Int) {
        return base.setCurrentTab(tabIndex)
    }

    override fun getOrganizationDetails(): OrganizationDetails {
        return base.organizationDetails
    }

    override fun getTaxValue(): Float {
        return base.taxValue
    }

    /**
     * The spread operator passes the permissions on as separate vararg values rather than as one
     * array.
     */
    override fun checkPermissions(vararg permissions: String): Array<c_2> {
        return base.checkPermissions(*permissions)
    }
}
