/*
 * Declares the batch operations a presenter offers a BatchListView: loading progress and batch
 * lists, adding, removing or activating a student in batches, sending join requests, and a
 * permission check.
 */
package co.valmera.app.ui.common.userprofile.batchprogress

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.MvpPresenter

interface BatchActionMvpPresenter<V: BatchListView>: MvpPresenter<V>{
    fun removeStudentFromBatch(studentId: Int?, batchCode: String?)
    fun setStudentActiveStatus(studentId: Int?, batchCode: String?, isActive: Int)
    fun addStudentToBatches(name: String, mobile: String, batches: ArrayList<BatchBaseModel>)
    fun loadBatchProgress(userId: Int, tabCategory: Int)
    fun sendBatchRequest(batchCode: String?, studentId: Int?)
    fun loadBatches()
    fun canManageBatches(): Boolean
}
