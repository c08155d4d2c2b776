package co.valmera.app.data.model.videostore.content

/**
 * One page of a course folder's content.
 */
class GetBatchContentModel {
    var batchContentModel: BatchContentModel? = null

    class BatchContentModel {
        /**
         * Nullable: a page may come without a list, so callers handle null as well as an empty
         * list.
         */
        var contentList: ArrayList<ContentBaseModel>? = null
    }
}
