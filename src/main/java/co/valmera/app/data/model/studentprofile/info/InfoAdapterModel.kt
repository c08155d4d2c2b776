package co.valmera.app.data.model.studentprofile.info

import co.valmera.app.data.model.base.JsonParcelable
import co.valmera.app.data.model.base.jsonCreator

/**
 * One section of a profile's info: its fields (sub-sections) and an optional footer line.
 */
class InfoAdapterModel(val sectionId: Int = -1, var sectionName: String? = null, var isExpended: Boolean = false,
                       var isValueEditable: Int? = null, var subSections: ArrayList<InfoItemModel>? = null,
                       var sectionFooter: String? = null) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = jsonCreator<InfoAdapterModel>()
    }
}
