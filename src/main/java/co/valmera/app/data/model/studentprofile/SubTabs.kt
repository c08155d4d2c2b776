/*
 * One sub-tab of a profile tab: name and category.
 */
package co.valmera.app.data.model.studentprofile

import co.valmera.app.data.model.base.JsonParcelable
import co.valmera.app.data.model.base.jsonCreator

class SubTabs(var name: String = "", var subTabCategory: Int? = null) : JsonParcelable() {
    companion object {
        /**
         * JvmField makes CREATOR the static field Parcelable needs.
         */
        @JvmField val CREATOR = jsonCreator<SubTabs>()
    }
}
