/*
 * MVP view contract that receives one page of batches plus an isReset flag.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.ui.base.MvpView

interface BatchesListView : MvpView {
    fun showBatches(batchList: BatchesListingModel.TotalBatchesNew, isReset: Boolean)
}
