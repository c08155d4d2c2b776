/*
 * Callbacks the batch presenter drives: loader and refresh states, progress or an empty state,
 * batch lists, confirmations, and the countryCode used for phone normalization.
 */
package co.valmera.app.ui.common.userprofile.batchprogress

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.base.MvpView

interface BatchListView: MvpView {
    val countryCode: String
    fun showBatchProgress(batches: ArrayList<BatchProgressModel>)
    fun showEmptyState()
    fun onStudentStatusUpdated()
    fun onBatchAdded()
    fun showBatches(batches: ArrayList<BatchBaseModel>)
    fun onBatchRequestSent()
    fun onRetry()
    fun showBatchesLoading()
    fun showRefreshing()
    fun hideRefreshing()
}
