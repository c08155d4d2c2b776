/*
 * Generic over T so each tab's list call reuses one envelope for its own row type.
 */
package co.valmera.app.data.model.studentprofile

import co.valmera.app.data.model.base.BaseResponseModel

/**
 * A tab's list answer: data.responseData.
 */
class TabListResponseDataModel<T>(val data: Data<T>) : BaseResponseModel() {
    class Data<T>(val responseData: ArrayList<T> = arrayListOf())
}
