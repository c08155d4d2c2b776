package co.valmera.app.data.model.dynamiccards.Continue

import co.valmera.app.data.model.dynamiccards.ContentResponseModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * The "continue learning" pager.
 */
class ContinueLearningModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var contents: ArrayList<ContentResponseModel>? = null
)
