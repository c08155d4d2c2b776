package co.valmera.app.ui.common.userprofile.info

import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.base.MvpView

/**
 * The Info tab. The Boolean of showLoading/hideLoading picks the indicator: true the progress view, false the
 * pull-to-refresh spinner.
 */
interface InfoMvpView : MvpView {

    /** The parent's options sheet is closed before the delete is confirmed, so nothing is left open. */
    fun closeDialog() {}

    fun loadInfo()
    fun expandItem(position: Int)
    fun showLoading(loading: Boolean)
    fun hideLoading(loading: Boolean)
    /**
     * Opens the profile whose id a "user" field holds.
     */
    fun openUserProfile(id: Int)
    fun onInfoLoaded(infoResponseModel: InfoResponseModel)
    fun onEditSection(item: InfoAdapterModel, position: Int)
    /**
     * The position is the section's adapter position, not the row's index.
     */
    fun onAttachmentClick(position: Int, item: InfoItemModel)
    fun onContactClick(type: String, value: String?)
    fun onParentsChanged()
    fun openAddParent()
    fun onChatClick(item: InfoItemModel)
    /**
     * Reachable only for those who may manage parents: editors, or the user on their own profile.
     */
    fun onParentMenuClick(item: InfoItemModel)
}
