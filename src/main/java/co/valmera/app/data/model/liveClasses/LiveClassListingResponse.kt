package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/**
 * One page of a batch's live class recordings, with the total and whether the user may go live.
 */
data class LiveClassListingResponse(
    var totalCount: Int? = null,
    var list: ArrayList<ContentBaseModel>? = null,
    var canGoLive: Int? = null,
    var isAgora: Int? = null
)

/**
 * The live class listing call's answer.
 */
data class LiveClassListingModel(
    var data: LiveClassListingResponse? = null
)
