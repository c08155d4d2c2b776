/*
 * Declares the view callbacks for showing a content page, a server error message and a completed
 * purchase.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.ui.base.MvpView

interface BatchDetailView : MvpView {
    fun showContent(response: GetBatchContentModel.BatchContentModel?)
    fun showErrorMessage(message: String?)
    fun onPurchaseComplete()
}
