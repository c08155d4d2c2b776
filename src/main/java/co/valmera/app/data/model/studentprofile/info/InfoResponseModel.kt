/*
 * Holds a profile's info answer: its sections under data.responseData, empty by default.
 */
package co.valmera.app.data.model.studentprofile.info

import co.valmera.app.data.model.base.BaseResponseModel

class InfoResponseModel(val data: Data) : BaseResponseModel() {
    class Data(val responseData: ArrayList<InfoAdapterModel> = arrayListOf())
}
