/*
 * Runs batch operations for a BatchListView. Each public call shows the loader, sends one
 * DataManager request on the io scheduler and handles its result on the ui scheduler. The success
 * or error handler first returns if the view has detached, and every subscription is added to the
 * shared CompositeDisposable. Errors go to handleApiError with a tag and, for some calls, a Bundle
 * of the call's arguments. onApiResponse acts only on the delete tag, calling
 * removeStudentFromBatch again with the student id and batch code read back from that Bundle.
 */
package co.valmera.app.ui.common.userprofile.batchprogress

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.batch.list.BatchBaseListModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ShareUtils
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BatchActionPresenter<V: BatchListView> @Inject
constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BatchActionMvpPresenter<V> {

    override fun onApiResponse(bundle: Bundle?, tag: String?) {
        super.onApiResponse(bundle, tag)
        when(tag){
            // A null bundle makes both arguments null, which removeStudentFromBatch turns into a
            // hidden loader and no request; a bundle without the id key gives 0 from getInt.
            DELETE_STUDENT_FROM_BATCH_API -> removeStudentFromBatch(bundle?.getInt(EXTRA_STUDENT_ID), bundle?.getString(EXTRA_BATCH_CODE))
        }
    }

    override fun loadBatchProgress(userId: Int, tabCategory: Int) {
        if (!isViewAttached) return
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getTabProgress(dataManager.orgName ,  userId, tabCategory)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // The view can detach while the request runs, so attachment is checked again
                // before the view is touched.
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // An empty responseData list shows the empty state; an error only hides the
                // loader, with no message.
                if (it.data.responseData.isNotEmpty())
                    mvpView.showBatchProgress(it.data.responseData)
                else
                    mvpView.showEmptyState()
            }, {
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
            })
        )
    }

    override fun loadBatches() {
        mvpView.showLoading()
        // Requests batches for the CAN_MANAGE_STUDENTS permission type and the OFFLINE share type;
        // results go to onBatchListLoaded or onBatchListError.
        compositeDisposable.add(dataManager.getLiveClassesBefore(dataManager.orgName ,  AppConstants.PermissionType.CAN_MANAGE_STUDENTS.value, ShareUtils.ShareType.OFFLINE.value)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                onBatchListLoaded(it)
            }, {
                onBatchListError(it)
            })
        )
    }

    private fun onBatchListError(it: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        // Errors that are not a RetrofitException only hide the loader, with no message.
        if (it is RetrofitException)
            handleApiError(it, null, BATCH_LIST_API)
    }

    private fun onBatchListLoaded(it: BatchBaseListModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showBatches(it.data)
    }

    // A mobile number that fails normalizePhone is reported to the user and nothing is sent.
    override fun addStudentToBatches(name: String, mobile: String, batches: ArrayList<BatchBaseModel>) {
        if (!isViewAttached) return
        // When buildBatchRequest returns null, the method returns the result of the showMessage
        // call, so no loader is shown and nothing is sent.
        val request = buildBatchRequest(name, mobile, batches) ?: return mvpView.showMessage("Check entered number!")
        mvpView.showLoading()
        compositeDisposable.add(dataManager.addStudentsToBatches(dataManager.orgName ,  request)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                mvpView.onBatchAdded()
                mvpView.showMessage(it.message)
            }, {
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // Other throwables pass null here, and this call reuses the BATCH_LIST_API tag.
                handleApiError(it as? RetrofitException, null, BATCH_LIST_API)
            })
        )
    }

    override fun removeStudentFromBatch(studentId: Int?, batchCode: String?) {
        mvpView.showLoading()
        // Both arguments are required; otherwise the loader shown just above is hidden and no
        // request is made.
        if (studentId != null && batchCode != null)
            compositeDisposable.add(dataManager.removeStudentFromBatch(dataManager.orgName ,  studentId, batchCode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // A successful removal is reported through the view's onBatchRequestSent
                    // callback.
                    onBatchRemoved(it)
                }, {
                    onRemoveError(studentId, batchCode, it)
                })
            )
        else mvpView.hideLoading()
    }

    private fun onBatchRemoved(it: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.onBatchRequestSent()
    }

    private fun onRemoveError(studentId: Int, batchCode: String, it: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        // Every error shows its message. Only a RetrofitException also gets a Bundle with the same
        // id and code keys that onApiResponse reads for DELETE_STUDENT_FROM_BATCH_API.
        mvpView.showMessage(it.message)
        if (it is RetrofitException) {
            val bundle = Bundle()
            bundle.putInt(EXTRA_STUDENT_ID, studentId)
            bundle.putString(EXTRA_BATCH_CODE, batchCode)
            handleApiError(it, bundle, DELETE_STUDENT_FROM_BATCH_API)
        }
    }

    override fun setStudentActiveStatus(studentId: Int?, batchCode: String?, isActive: Int) {
        mvpView.showLoading()
        // the request asks for the opposite of the current status
        if (studentId != null && batchCode != null)
            // For example, isActive 1 sends 0 and isActive 0 sends 1; the subtraction assumes
            // isActive is 0 or 1.
            compositeDisposable.add(dataManager.updateStudentBatchStatus(dataManager.orgName ,  buildStatusRequest(studentId, batchCode, 1-isActive))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onStatusUpdated(it)
                }, {
                    onStatusUpdateError(studentId, batchCode, isActive, it)
                })
            )
        else mvpView.hideLoading()
    }

    private fun onStatusUpdated(it: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.onStudentStatusUpdated()
    }

    private fun onStatusUpdateError(studentId: Int, batchCode: String, isActive: Int, it: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        // The Bundle keeps the unflipped isActive, so passing its values back into
        // setStudentActiveStatus requests the same change again.
        val bundle = Bundle()
        bundle.putInt(EXTRA_STUDENT_ID, studentId)
        bundle.putString(EXTRA_BATCH_CODE, batchCode)
        bundle.putInt(EXTRA_IS_ACTIVE, isActive)
        handleApiError(it as? RetrofitException, bundle, API_STUDENT_ACTIVE_INACTIVE)
    }

    // Builds a flat JSON body with batchCode, studentId and isActive properties.
    private fun buildStatusRequest(studentId: Int, batchCode: String, isActive: Int): JsonObject {
        val request = JsonObject()
        request.addProperty("batchCode", batchCode)
        request.addProperty("studentId", studentId)
        request.addProperty("isActive", isActive)
        return request
    }

    // A request is sent only when batchCode is non-empty and studentId is non-null; otherwise the
    // loader shown just before is hidden.
    override fun sendBatchRequest(batchCode: String?, studentId: Int?) {
        mvpView.showLoading()
        if (!TextUtils.isEmpty(batchCode) && studentId != null)
            compositeDisposable.add(dataManager.requestBatchJoin(dataManager.orgName, batchCode, studentId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    onBatchRequestSent(it)
                }, {
                    onBatchRequestError(batchCode, it)
                })
            )
        else mvpView.hideLoading()
    }

    private fun onBatchRequestError(batchCode: String?, it: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        // Only the batch code goes into this Bundle; the student id is not kept.
        val bundle = Bundle()
        bundle.putString(EXTRA_BATCH_CODE, batchCode)
        handleApiError(it as? RetrofitException, bundle, API_BATCH_REQUEST)
    }

    private fun onBatchRequestSent(it: BaseResponseModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showMessage(it.message)
    }

    // Builds a body whose batchCodeColl holds each batch's code in list order, plus name and the
    // normalized mobile; an empty batch list gives an empty array. When the number fails to
    // normalize, the partly built object is dropped and null is returned.
    private fun buildBatchRequest(name: String, mobile: String, batches: ArrayList<BatchBaseModel>): JsonObject? {
        val request = JsonObject()
        val array = JsonArray()
        for (batch in batches) {
            array.add(batch.batchCode)
        }
        request.add("batchCodeColl", array)
        request.addProperty("name", name)
        val normalized = normalizePhone(mobile) ?: return null
        request.addProperty("mobile", normalized)
        return request
    }

    // Strips literal spaces and hyphens, then trims. For example, "98765 43210" becomes
    // "9876543210", which is ten characters, so it is prefixed to "919876543210" before
    // DateUtils.formatPhoneNumber runs with the view's country code. Fewer than ten characters, or
    // any formatPhoneNumber result other than twelve characters, yields null.
    private fun normalizePhone(mobileNumber: String): String? {
        var normalized =
            mobileNumber.replace(" ".toRegex(), "").replace("-".toRegex(), "").trim()
        if (normalized.length < 10)
            return null
        // bare 10-digit numbers get the 91 prefix
        if (normalized.length == 10)
            normalized = "91$normalized"
        // Reads mvpView.countryCode, so this needs an attached view; addStudentToBatches checks
        // attachment before building the request.
        normalized = DateUtils.formatPhoneNumber(normalized, mvpView.countryCode)
        if (normalized.length != 12)
            return null
        return normalized
    }

    // Tags passed to handleApiError and Bundle keys for stored arguments; onApiResponse matches on
    // the same tag values.
    companion object {
        const val DELETE_STUDENT_FROM_BATCH_API = "DELETE_STUDENT_FROM_BATCH_API"
        const val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        const val EXTRA_BATCH_CODE = "EXTRA_BATCH_CODE"
        const val EXTRA_IS_ACTIVE = "EXTRA_IS_ACTIVE"
        const val BATCH_LIST_API = "BATCH_LIST_API"
        const val API_STUDENT_ACTIVE_INACTIVE = "API_STUDENT_ACTIVE_INACTIVE"
        const val API_BATCH_REQUEST = "API_BATCH_REQUEST"
    }

}
