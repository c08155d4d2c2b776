/*
 * Loads a batch's content list page by page, records course view events, saves or removes offline
 * copies of content and posts course purchases, reporting results to a BatchDetailView. Each
 * network call runs on the io scheduler, is observed on the ui scheduler and is added to the
 * shared CompositeDisposable. Paging state lives in offset, limit and hasMore: getBatchContent
 * sends the current offset, and the success handler uses the page size to decide whether to
 * advance it. A failed call's arguments are packed into a Bundle under the PARAM keys with an API
 * tag, and retryRequest unpacks the same keys to repeat the call.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BatchDetailPresenterImpl<V : BatchDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BatchDetailPresenter<V> {

    /**
     * Search text sent with every getBatchContent call; null is passed through unchanged.
     */
    private var searchQuery: String? = null
    /**
     * Set when a content request starts and cleared by either result handler, but only while the
     * view is attached.
     */
    private var isLoading = false
    /**
     * Start index of the next page; it moves forward by limit after a full page and goes back to 0
     * only through resetOffset.
     */
    var offset = 0
    /**
     * Page size sent to the server, and also the threshold that decides whether more pages exist.
     */
    val limit = 20
    /**
     * Starts true so the first page can be requested, then is set from each successful response's
     * page size.
     */
    private var hasMore = true

    /**
     * Lets callers set the loading flag directly; getBatchContent and its handlers write the same
     * field.
     */
    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    /**
     * Returns the same value as isHasMore; the success handler uses it to decide whether to move
     * the offset.
     */
    fun canLoadMore(): Boolean {
        return hasMore
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * Requests one page at the current offset with the current search query. A free-content flag
     * of 1 is sent as 1, and any other value, including null, is sent as null.
     */
    override fun getBatchContent(folderId: Int, courseId: Int?, isFreeContent: Int?) {
        isLoading = true
        view.showLoading()
        compositeDisposable.add(dataManager.getBatchContent(
            dataManager.getOrgName(),
            // -1 is sent as no folder
            if (folderId == -1) null else folderId,
            limit,
            offset,
            searchQuery,
            courseId,
            if (isFreeContent == 1) 1 else null
        )
            .subscribeOn(schedulerProvider.ioThread())
            .observeOn(schedulerProvider.uiThread())
            .subscribe(
                { result -> handleContentSuccess(result) },
                { error -> handleContentError(folderId, courseId, isFreeContent, error) }
            )
        )
    }

    /**
     * Treats a page with at least limit items as a sign of more data. With limit 20 and offset 0,
     * a page of 20 moves offset to 20, while a later page of 7 sets hasMore false and leaves
     * offset at 20. The view receives only this page's model.
     */
    private fun handleContentSuccess(result: GetBatchContentModel) {
        // A result that arrives after the view has detached is dropped, and isLoading stays true.
        if (!isViewAttached) return
        isLoading = false
        view.hideLoading()
        setHasMore(result.batchContentModel!!.contentList!!.size >= limit)
        if (canLoadMore()) {
            offset += limit
        }
        view.showContent(result.batchContentModel)
    }

    /**
     * A 406 shows the server's message directly with no retry data. Any other failure is reported
     * with a Bundle of the request arguments; an error that is not a RetrofitException reaches the
     * base handler as null.
     */
    private fun handleContentError(folderId: Int, courseId: Int?, isFreeContent: Int?, error: Throwable) {
        if (!isViewAttached) return
        isLoading = false
        view.hideLoading()
        val e = error as? RetrofitException
        if (e != null && e.errorCode == 406) {
            view.showErrorMessage(e.errorMessage)
        } else {
            val bundle = Bundle()
            bundle.putInt(PARAM_FOLDER_ID, folderId)
            // Nullable arguments are stored only when present, so retryRequest can tell an absent
            // value from zero by checking containsKey.
            courseId?.let { bundle.putInt(PARAM_COURSE_ID, it) }
            isFreeContent?.let { bundle.putInt(PARAM_IS_FREE_CONTENT, it) }
            handleApiError(e, bundle, API_GET_CONTENT)
        }
    }

    /**
     * Sends folderId, contentId and contentType as a JSON body for the given course; the success
     * result is not used beyond the attach check.
     */
    override fun postCourseEvent(courseId: Int, contentId: Int, contentType: Int, folderId: Int) {
        val params = buildEventParams(folderId, contentId, contentType)
        compositeDisposable.add(dataManager.postCourseEvent(dataManager.getOrgName(), courseId, params)
            .subscribeOn(schedulerProvider.ioThread())
            .observeOn(schedulerProvider.uiThread())
            .subscribe(
                { result -> handlePostCourseEventSuccess(result) },
                { error -> handlePostCourseEventError(courseId, folderId, contentId, contentType, error) }
            )
        )
    }

    private fun handlePostCourseEventSuccess(result: BaseResponseModel) {
        if (!isViewAttached) return
    }

    /**
     * Failures go to handleSilentApiError rather than handleApiError, with all four ids saved so
     * the call can be retried.
     */
    private fun handlePostCourseEventError(courseId: Int, folderId: Int, contentId: Int, contentType: Int, error: Throwable) {
        if (!isViewAttached) return
        val bundle = Bundle()
        bundle.putInt(PARAM_COURSE_ID, courseId)
        bundle.putInt(PARAM_FOLDER_ID, folderId)
        bundle.putInt(PARAM_CONTENT_ID, contentId)
        bundle.putInt(PARAM_CONTENT_TYPE, contentType)
        handleSilentApiError(error as? RetrofitException, bundle, API_POST_COURSE_EVENT)
    }

    /**
     * Unlike the network calls, these three offline methods call the DataManager directly, without
     * schedulers or disposables.
     */
    override fun saveContentOffline(contentBaseModel: ContentBaseModel, folderId: Int) {
        dataManager.saveOfflineContent(buildOfflineContent(contentBaseModel, folderId))
    }

    override fun getOfflineStatus(id: String): Int {
        return dataManager.getOfflineContentStatus(id)
    }

    override fun deleteOfflineContent(id: String) {
        dataManager.deleteOfflineContent(id)
    }

    /**
     * Maps a content model to an OfflineContent record that is always typed as video. The duration
     * comes from parsing the model's duration text into milliseconds; if parsing throws, the
     * model's own millisecond value is used instead.
     */
    private fun buildOfflineContent(model: ContentBaseModel, folderId: Int): OfflineContent {
        val duration = try {
            ErrorLogger.parseDurationToMillis(model.duration)
        } catch (e: Exception) {
            model.durationInMiliSecond
        }
        // A null status is stored as -1.
        val offlineContent = OfflineContent(
            model.id.toString(),
            model.name,
            model.description,
            model.status ?: -1,
            AppConstants.ContentType.VIDEO.value.toString(),
            model.url,
            folderId,
            model.vidKey,
            duration
        )
        offlineContent.lastSeek = model.lastSeek
        offlineContent.videoCountAvailable = model.videoCountAvailable ?: -1
        offlineContent.videoDurationAvailable = model.videoDurationAvailable
        offlineContent.videoMaxDuration = model.videoMaxDuration
        offlineContent.videoMaxCount = model.videoMaxCount
        // Restriction flags are derived from the limits: a max count of 5 gives
        // videoCountRestricted 1, while -1 gives 0. The duration flag follows the same rule,
        // checked against -1L.
        offlineContent.videoCountRestricted = if (model.videoMaxCount != -1) 1 else 0
        offlineContent.videoDurationRestricted = if (model.videoMaxDuration != -1L) 1 else 0
        offlineContent.securedDownloads = model.securedDownloads
        // Download progress, seek time and the server-side fields start at -1 on every newly built
        // record, written as "-1" for the string fields.
        offlineContent.downloadProgress = -1
        offlineContent.setLastSeekTime(-1)
        offlineContent.updatedAt = "-1"
        offlineContent.serverId = "-1"
        offlineContent.createdAt = "-1"
        offlineContent.deletedAt = "-1"
        return offlineContent
    }

    private fun buildEventParams(folderId: Int, contentId: Int, contentType: Int): JsonObject {
        val params = JsonObject()
        params.addProperty("folderId", folderId)
        params.addProperty("contentId", contentId)
        params.addProperty("contentType", contentType)
        return params
    }

    /**
     * Posts a purchase for the current org and shows loading until a result arrives. setDefault
     * and selectedStateKey are not sent to the server; they are carried to the success handler.
     */
    fun purchaseCourse(orderId: String, razorpayTransactionId: String, amount: Long, setDefault: Boolean, selectedState: String, selectedStateKey: String?) {
        view.showLoading()
        compositeDisposable.add(dataManager.postPurchaseCourse(dataManager.getOrgName(), buildPurchaseParams(orderId, razorpayTransactionId, amount, selectedState))
            .subscribeOn(schedulerProvider.ioThread())
            .observeOn(schedulerProvider.uiThread())
            .subscribe(
                { result -> handlePurchaseSuccess(setDefault, selectedStateKey, selectedState, result) },
                { error -> handlePurchaseError(orderId, razorpayTransactionId, amount, setDefault, selectedState, selectedStateKey, error) }
            )
        )
    }

    /**
     * Login info is saved with the chosen state only when setDefault is true, before the view is
     * told the purchase is complete.
     */
    private fun handlePurchaseSuccess(setDefault: Boolean, selectedStateKey: String?, selectedState: String, result: BaseResponseModel) {
        if (!isViewAttached) return
        view.hideLoading()
        if (setDefault) {
            dataManager.saveLoginInfo(selectedStateKey, selectedState)
        }
        view.onPurchaseComplete()
    }

    /**
     * Every purchase argument is saved, including a state key that may be null, so retryRequest
     * can rebuild the same call.
     */
    private fun handlePurchaseError(orderId: String, razorpayTransactionId: String, amount: Long, setDefault: Boolean, selectedState: String, selectedStateKey: String?, error: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()
        val bundle = Bundle()
        bundle.putString(PARAM_ORDER_ID, orderId)
        bundle.putString(PARAM_TRANSACTION_ID, razorpayTransactionId)
        bundle.putLong(PARAM_AMOUNT, amount)
        bundle.putBoolean(PARAM_SET_DEF, setDefault)
        bundle.putString(PARAM_SELECTED_STATE_NAME, selectedState)
        bundle.putString(PARAM_SELECTED_STATE_KEY, selectedStateKey)
        handleApiError(error as? RetrofitException, bundle, API_PURCHASE_COURSE)
    }

    private fun buildPurchaseParams(orderId: String, razorpayTransactionId: String, amount: Long, selectedState: String): JsonObject {
        val params = JsonObject()
        params.addProperty("orderId", orderId)
        params.addProperty("paymentTransactionId", razorpayTransactionId)
        params.addProperty("totalAmount", amount)
        params.addProperty("state", selectedState)
        // Purchases from this path always report that no coupon was applied.
        params.addProperty("isCouponApplied", 0)
        return params
    }

    /**
     * Only the offset is cleared; hasMore keeps its last value until the next successful page.
     */
    override fun resetOffset() {
        offset = 0
    }

    override fun getSearchQuery(): String? {
        return searchQuery
    }

    /**
     * Does not reset paging, so a new query continues from the current offset unless resetOffset
     * is also called.
     */
    override fun setSearchQuery(query: String?) {
        searchQuery = query
    }

    override fun isHasMore(): Boolean {
        return hasMore
    }

    override fun isLoading(): Boolean {
        return isLoading
    }

    /**
     * Replays a failed call from the Bundle written by its error handler, chosen by the API tag;
     * an unknown tag does nothing.
     */
    override fun retryRequest(retryContainer: Bundle?, apiTag: String?) {
        when (apiTag) {
            // A content retry needs a non-null Bundle. The course id and free flag come back as
            // null when their keys were never written.
            API_GET_CONTENT -> getBatchContent(
                retryContainer!!.getInt(PARAM_FOLDER_ID),
                if (retryContainer.containsKey(PARAM_COURSE_ID)) retryContainer.getInt(PARAM_COURSE_ID) else null,
                if (retryContainer.containsKey(PARAM_IS_FREE_CONTENT)) retryContainer.getInt(PARAM_IS_FREE_CONTENT) else null
            )
            API_PURCHASE_COURSE -> {
                if (retryContainer != null) {
                    // Missing string values fall back to empty strings, while the state key may
                    // come back as null.
                    val orderId = retryContainer.getString(PARAM_ORDER_ID, "")
                    val transactionId = retryContainer.getString(PARAM_TRANSACTION_ID, "")
                    val amount = retryContainer.getLong(PARAM_AMOUNT)
                    val setDefault = retryContainer.getBoolean(PARAM_SET_DEF)
                    val selectedStateName = retryContainer.getString(PARAM_SELECTED_STATE_NAME, "")
                    purchaseCourse(orderId, transactionId, amount, setDefault, selectedStateName, retryContainer.getString(PARAM_SELECTED_STATE_KEY))
                }
            }
            API_POST_COURSE_EVENT -> {
                if (retryContainer != null) {
                    postCourseEvent(retryContainer.getInt(PARAM_COURSE_ID), retryContainer.getInt(PARAM_CONTENT_ID), retryContainer.getInt(PARAM_CONTENT_TYPE), retryContainer.getInt(PARAM_FOLDER_ID))
                }
            }
        }
    }

    /**
     * Bundle keys shared by the error handlers and retryRequest, plus the tags that tell
     * retryRequest which call to repeat.
     */
    companion object {
        const val PARAM_FOLDER_ID = "PARAM_FOLDER_ID"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_IS_FREE_CONTENT = "PARAM_IS_FREE_CONTENT"
        const val PARAM_CONTENT_ID = "PARAM_CONTENT_ID"
        const val PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE"
        const val PARAM_ORDER_ID = "PARAM_ORDER_ID"
        const val PARAM_TRANSACTION_ID = "PARAM_TRANSACTION_ID"
        const val PARAM_AMOUNT = "PARAM_AMOUNT"
        const val PARAM_SET_DEF = "PARAM_SET_DEF"
        const val PARAM_SELECTED_STATE_NAME = "PARAM_SELECTED_STATE_NAME"
        const val PARAM_SELECTED_STATE_KEY = "PARAM_SELECTED_STATE_KEY"
        const val API_GET_CONTENT = "API_GET_CONTENT"
        const val API_POST_COURSE_EVENT = "API_POST_COURSE_EVENT"
        const val API_PURCHASE_COURSE = "API_PURCHASE_COURSE"
    }
}
