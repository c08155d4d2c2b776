/*
 * Carries the batch rows alongside the inherited message; data starts as an empty list.
 */
package co.valmera.app.data.model.batch.list

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.BatchBaseModel

class BatchBaseListModel(val data: ArrayList<BatchBaseModel> = arrayListOf()) : BaseResponseModel()
