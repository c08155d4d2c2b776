package co.valmera.app.data.model.batchV2

import co.valmera.app.data.model.base.StudentBaseModel

/**
 * A page of the tutor's batches: the rows and the total count.
 */
class BatchesListingModel {
    var totalBatches: TotalBatchesNew? = null

    class TotalBatchesNew {
        var batchList: ArrayList<BatchNew>? = null
        /**
         * Counts all batches, so it can exceed the size of one page's batchList.
         */
        var totalBatchesCount: Int? = null
    }

    /** A batch row: its first students, how many are in it and how many asked to join. */
    class BatchNew {
        var batchId: Int? = null
        var batchCode: String? = null
        var name: String? = null
        var labelDesc: String? = null
        /**
         * Only the first students; currentStudentsCount is the full number and may be larger than
         * this list.
         */
        var students: ArrayList<StudentBaseModel>? = null
        var currentStudentsCount: Int? = null
        var requestedStudentsCount: Int? = null
    }
}
