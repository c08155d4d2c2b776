/*
 * Declares what a live-class list screen asks of its presenter: paged loading with search and
 * filters, deletion, offline download bookkeeping, and the user's type and rights.
 */
package co.valmera.app.ui.common.livestream

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.ui.base.MvpView

interface ContentListPresenter<V: MvpView>: MvpPresenter<V> {
    /**
     * isClear restarts paging from the first page.
     */
    fun loadLiveClasses(isClear: Boolean, searchQuery: String, subjectId: Int, status: Int)
    val hasMore: Boolean
    var loading: Boolean

    fun deleteLiveClass(id: Int, isAgora: Boolean)

    fun updateContent(contentBaseModel: ContentBaseModel, parentId: Int)

    fun getDownloadStatus(id: String): Int
    fun removeDownload(id: String)

    val agora: Boolean

    /** Whether the user may start a live class: tutors may. */
    fun canGoLive(): Boolean

    fun getUserType(): Int
}
