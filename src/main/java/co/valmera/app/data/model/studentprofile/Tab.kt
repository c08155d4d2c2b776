package co.valmera.app.data.model.studentprofile

import co.valmera.app.data.model.base.JsonParcelable
import co.valmera.app.data.model.base.jsonCreator

/**
 * One profile tab: its category (which content it holds), title and sub-tabs.
 */
class Tab(var tabCategory: Int? = null, var name: String? = null, var subTabs: ArrayList<SubTabs>? = null) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = jsonCreator<Tab>()
    }
}
