/*
 * Declares the presenter contract for a batch content screen: paged loading driven by a search
 * query and an offset, posting course events, and saving, checking and deleting offline content by
 * id.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.ui.base.MvpView

interface BatchDetailPresenter<V : MvpView> : MvpPresenter<V> {
    fun getSearchQuery(): String?
    fun setSearchQuery(query: String?)
    fun getBatchContent(folderId: Int, courseId: Int?, isFreeContent: Int?)
    fun postCourseEvent(courseId: Int, contentId: Int, contentType: Int, folderId: Int)
    fun saveContentOffline(contentBaseModel: ContentBaseModel, folderId: Int)
    fun getOfflineStatus(id: String): Int
    fun deleteOfflineContent(id: String)
    fun resetOffset()
    fun isLoading(): Boolean
    fun isHasMore(): Boolean
}
