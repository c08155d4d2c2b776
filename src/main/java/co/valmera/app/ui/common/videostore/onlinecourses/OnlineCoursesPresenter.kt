package co.valmera.app.ui.common.videostore.onlinecourses

import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.ui.base.MvpView

interface OnlineCoursesPresenter <V: MvpView> : MvpPresenter<V>{
    /**
     * Passing isRefresh as true restarts from offset 0; the filter and category sets are
     * ignored whenever searchQuery is non-null.
     */
    fun getOnlineCourses(isRefresh: Boolean, tabCategoryId: String?, searchQuery: String? = null, branchId: Int? = null, filterInput: HashSet<Int> = hashSetOf(), categoryInput: HashSet<Int> = hashSetOf())
    var loading: Boolean
    val hasMore: Boolean
}
