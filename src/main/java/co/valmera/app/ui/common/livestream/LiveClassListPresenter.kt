/*
 * Loads live classes page by page for a LiveClassListView, deletes entries, and stores or removes
 * their offline copies through DataManager. Network calls run on the io scheduler, report back on
 * the ui scheduler, are held in the shared CompositeDisposable and do nothing once the view is
 * detached. Failures other than HTTP 406 go to handleGenericError with a tag and a Bundle of the
 * call's arguments, and onRetry reads these back to repeat the same call. offset and hasMore carry
 * paging state between calls.
 */
package co.valmera.app.ui.common.livestream

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.TimeUtils
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import java.net.HttpURLConnection
import javax.inject.Inject

class LiveClassListPresenter<V: LiveClassListView>
@Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
    :BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ContentListPresenter<V> {

    /**
     * Index of the next page's first item; it grows by limit only after a full page.
     */
    private var offset = 0
    private val limit = 20
    override var hasMore = true
    override var loading = false
    /**
     * Taken from the latest listing response; it is true only when that response's isAgora is 1.
     */
    override var agora = false

    override fun loadLiveClasses(isClear: Boolean, searchQuery: String, subjectId: Int, status: Int) {
        view.showRefreshing()
        loading = true

        // The reset must come before the request below, which reads offset when the request is
        // built.
        if (isClear) {
            resetOffset()
        }

        compositeDisposable.add(dataManager.getLiveClassListing(dataManager.getOrgName(), status, subjectId, searchQuery, limit, offset)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe( { response ->
                if (!isViewAttached()) return@subscribe

                // A short page ends paging: with limit 20, a page of 20 moves offset from 0 to 20
                // and keeps hasMore, while a page of 13 sets hasMore false and leaves offset
                // alone.
                if (response.data!!.list!!.size < limit) {
                    hasMore = false
                } else {
                    hasMore = true
                    offset += limit
                }

                view.hideRefreshing()
                agora = response.data?.isAgora == 1
                response.data?.let {
                    view.showLiveClasses(it, isClear)
                }
            }, { throwable ->
                if (!isViewAttached()) return@subscribe
                view.hideRefreshing()

                val e = throwable as? RetrofitException

                // A null e, that is, a failure that is not a RetrofitException, also passes this
                // check; its message is then null, which showError ignores.
                if(e?.errorCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) { view.showError(e?.errorMessage)

                // Stores the arguments under the keys that onRetry reads for the PARAM_API_LIVE
                // tag.
                val bundle = Bundle()
                bundle.putBoolean("PARAM_TO_CLEAR", isClear)
                bundle.putString("PARAM_SEARCH", searchQuery)
                bundle.putInt("PARAM_ID", subjectId)
                bundle.putInt("PARAM_TYPE", status)

                handleGenericError(e, bundle, "PARAM_API_LIVE")
                }
            }))
    }

    override fun updateContent(contentBaseModel: ContentBaseModel, parentId: Int) {
        val offlineContent = toOfflineModel(contentBaseModel, parentId)
        dataManager.saveOfflineContent(offlineContent)
    }

    override fun getDownloadStatus(id: String): Int {
        return dataManager.getOfflineContentStatus(id)
    }

    override fun removeDownload(id: String) {
        dataManager.deleteOfflineContent(id)
    }

    override fun deleteLiveClass(id: Int, isAgora: Boolean) {

        view.showRefreshing()

        // isAgora chooses which delete endpoint is called for the id.
        val observable = if (isAgora) {
            dataManager.deleteLiveClass(dataManager.getOrgName(), id)
        } else {
            dataManager.deleteLiveVideo(dataManager.getOrgName(), id)
        }

        compositeDisposable.add(observable.subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                if (!isViewAttached()) return@subscribe

                view.hideRefreshing()
                // The view is asked to reload after a delete succeeds; the response body is not
                // read.
                view.onRefreshRequested()
            }, { throwable ->
                if (!isViewAttached()) return@subscribe

                view.hideRefreshing()
                val e = throwable as? RetrofitException
                if(e?.errorCode != HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                    val bundle = Bundle()
                    bundle.putInt("PARAM_ID", id)
                    bundle.putBoolean("PARAM_IS_AGORA", isAgora)
                    handleGenericError(e, bundle, "PARAM_API_LIVE_DELETE")
                }
            }))
    }

    override fun onRetry(bundle: Bundle?, tag: String?) {
        if (tag == "PARAM_API_LIVE") {
            // Without a bundle, the retry clears the list and uses -1 for subject and status; with
            // a bundle, a missing int key reads as 0, since Bundle.getInt defaults to 0.
            loadLiveClasses(
                bundle?.getBoolean("PARAM_TO_CLEAR", true) ?: true,
                bundle?.getString("PARAM_SEARCH") ?: "",
                bundle?.getInt("PARAM_ID") ?: -1,
                bundle?.getInt("PARAM_TYPE") ?: -1
            )
        } else if (tag == "PARAM_API_LIVE_DELETE" && bundle != null) {
            deleteLiveClass(
                bundle.getInt("PARAM_ID"),
                bundle.getBoolean("PARAM_IS_AGORA", false)
            )
        }
    }

    override fun canGoLive(): Boolean = isTutor()

    override fun getUserType(): Int = dataManager.userType

    private fun resetOffset() {
        offset = 0
        hasMore = true
    }

    private fun toOfflineModel(downloadContent: ContentBaseModel, parentId: Int): OfflineContent {
        var duration: Long
        try {
            // The duration text is parsed first; any exception falls back to the model's
            // millisecond field.
            duration = TimeUtils.durationToMillis(downloadContent.duration)
        } catch (e: Exception) {
            duration = downloadContent.durationInMiliSecond
        }
        val contentModel = OfflineContent(
            downloadContent.id.toString(),
            downloadContent.name,
            downloadContent.description,
            downloadContent.status ?: -1, AppConstants.ContentType.VIDEO.value.toString(), downloadContent.url,
            parentId, downloadContent.vidKey, duration
        )
        contentModel.lastSeek = downloadContent.lastSeek
        contentModel.videoCountAvailable = downloadContent.videoCountAvailable ?: -1
        contentModel.videoDurationAvailable = downloadContent.videoDurationAvailable
        contentModel.videoMaxDuration = downloadContent.videoMaxDuration
        contentModel.videoMaxCount = downloadContent.videoMaxCount
        // Only a limit of exactly -1 marks the video as unrestricted (0); any other value, null
        // included, sets 1. The duration flag below follows the same rule.
        contentModel.setVideoCountRestricted(if (downloadContent.videoMaxCount == null || downloadContent.videoMaxCount != -1) 1 else 0)
        contentModel.setVideoDurationRestricted(if (downloadContent.videoMaxDuration == null || downloadContent.videoMaxDuration != -1.toLong()) 1 else 0)
        contentModel.setSecuredDownloads(downloadContent.securedDownloads)
        // Course, expiry, folder and timestamp fields get fixed -1 values.
        contentModel.setCourseId(-1)
        contentModel.setExpiryDate(-1.toLong())
        contentModel.setCourseName("-1")
        contentModel.setFolderId("-1")
        contentModel.createdAt = "-1"
        contentModel.setUpdatedAt("-1")
        return contentModel
    }

    companion object
}
