package co.valmera.app.data.model.studentprofile

import co.valmera.app.data.model.base.BaseResponseModel

/**
 * A profile: whose it is and its tabs.
 */
class TabsResponseModel(val data: Data) : BaseResponseModel() {
    /**
     * tabs defaults to empty; metaData has no default and must be given.
     */
    class Data(val metaData: MetaData, val tabs: ArrayList<Tab> = arrayListOf())
}
