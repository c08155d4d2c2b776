package co.valmera.app.ui.common.userprofile.info

import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.base.MvpView

/**
 * The Info tab. The presenter and adapter call the first group of names; the screen implements the second, and
 * each of the first is the same act under the screen's name. The Boolean of showLoading/hideLoading picks the
 * indicator: true the progress view, false the pull-to-refresh spinner.
 */
interface InfoMvpView : MvpView {

    fun setInfoRefreshing(refreshing: Boolean) = showLoading(refreshing)
    fun setInfoLoading(loading: Boolean) = hideLoading(loading)
    fun showInfo(infoResponseModel: InfoResponseModel) = onInfoLoaded(infoResponseModel)
    fun notifyParentDeleted() = onParentsChanged()
    fun onSectionSelected(position: Int) = expandItem(position)
    fun onItemSelected(item: InfoAdapterModel, position: Int) = onEditSection(item, position)

    /** The parent's options sheet is closed before the delete is confirmed, so nothing is left open. */
    fun closeDialog() {}

    fun loadInfo()
    fun expandItem(position: Int)
    fun showLoading(loading: Boolean)
    fun hideLoading(loading: Boolean)
    fun openUserProfile(id: Int)
    fun onInfoLoaded(infoResponseModel: InfoResponseModel)
    fun onEditSection(item: InfoAdapterModel, position: Int)
    fun onAttachmentClick(position: Int, item: InfoItemModel)
    fun onContactClick(type: String, value: String?)
    fun onParentsChanged()
    fun openAddParent()
    fun onChatClick(item: InfoItemModel)
    fun onParentMenuClick(item: InfoItemModel)
}
