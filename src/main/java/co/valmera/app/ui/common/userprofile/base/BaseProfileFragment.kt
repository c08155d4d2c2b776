/*
 * Fills metaData, tab and subTab from the fragment arguments on attach. It calls loadData when the
 * fragment becomes visible, already has a view and reports itself not yet initialized. Subclasses
 * read the protected fields, and the companion keys must match the ones used when the argument
 * Bundle is built.
 */
package co.valmera.app.ui.common.userprofile.base

import android.content.Context
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.ui.base.BaseFragment

abstract class BaseProfileFragment: BaseFragment() {

    protected var metaData: MetaData? = null
    protected var tab: Tab? = null
    protected var subTab: SubTabs? = null

    private val TAG: String = javaClass.simpleName

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Missing arguments or missing keys leave the fields null.
        arguments?.let {
            metaData = it.getParcelable(metaDataExtraKey)
            tab = it.getParcelable(tabExtraKey)
            subTab = it.getParcelable(subTabExtraKey)
        }
    }
    companion object {
        val metaDataExtraKey = "EXTRA_META_DATA"
        val tabExtraKey = "EXTRA_TAB"
        val subTabExtraKey = "EXTRA_SUB_TAB"
        val openedBatchCodeExtraKey = "EXTRA_OPENED_BATCH_CODE"
    }

    /** A tab loads its data when it is first shown. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null && !isInitialized()) loadData()
    }

}
