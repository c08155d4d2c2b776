/*
 * Shows one store category's courses as a paged list, acting as the view for
 * OnlineCoursesPresenter. The category comes from the arguments that newInstance sets. The first
 * page loads once the tab is visible and not yet loaded, from either onResume or
 * setUserVisibleHint; later pages load when scrolling reaches the last row. The presenter answers
 * through showCourses, showError and the loading calls. hideLoading clears the presenter's loading
 * flag, which gates the next page request. A search restarts from the first page and keeps its
 * query for later pages.
 */
package co.valmera.app.ui.common.videostore.coursestab

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.onlinecourses.OnlineCoursesPresenter
import co.valmera.app.ui.common.videostore.onlinecourses.OnlineCoursesView
import javax.inject.Inject

/**
 * One tab of the video store: the courses of the tab's category, page by page, narrowed by the store's search.
 */
class CoursesTabFragment : BaseFragment(), OnlineCoursesView {

    @Inject
    lateinit var presenter: OnlineCoursesPresenter<OnlineCoursesView>

    /**
     * Null when the argument is missing; it is passed to the presenter unchanged.
     */
    private var tabCategory: String? = null
    /**
     * Null means no filter. It is kept so that later pages use the same query as the first.
     */
    private var searchQuery: String? = null
    private val coursesAdapter = CoursesAdapter { openCourse(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_courses_tab, container, false)
        // Read under the same key that newInstance writes.
        tabCategory = arguments?.getString("PARAM_TAB_CATEGORY")
        // Injection has to come before onAttach, because presenter is lateinit.
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        return v
    }

    override fun setupViews(v: View?) {
        val layoutManager = LinearLayoutManager(requireContext())
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_courses)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = coursesAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is asked for once the last course shown is in view.
                if (coursesAdapter.itemCount > 0 && presenter.hasMore && !presenter.loading &&
                        layoutManager.findLastVisibleItemPosition() >= coursesAdapter.itemCount - 1) {
                    // false asks for the next page to be appended rather than replacing the list.
                    presenter.getOnlineCourses(false, tabCategory, searchQuery)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The tab on screen loads once it shows; the others when they are selected.
        if (userVisibleHint && !isDataLoaded()) loadFirstPage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check stops a hint that arrives before the view exists from loading early;
        // onResume covers that case later.
        if (isVisibleToUser && view != null && !isDataLoaded()) loadFirstPage()
    }

    /** Loads the tab's first page. */
    fun loadFirstPage() {
        // Guards calls made before onCreateView has injected the presenter, such as a search that
        // reaches a tab that has not been created yet.
        if (!::presenter.isInitialized) return
        presenter.getOnlineCourses(true, tabCategory, searchQuery)
        // Marks the tab as loaded as soon as the request is sent, so onResume and the visibility
        // hint do not request the first page again.
        setDataLoaded(true)
    }

    /** Lists the tab's courses matching [query] from the first page; an empty query lists them all. */
    fun filterCourses(query: String) {
        // An empty query is stored as null.
        searchQuery = query.takeIf { it.isNotEmpty() }
        loadFirstPage()
    }

    override fun showCourses(isRefresh: Boolean, courseList: CourseListModel.CourseList?) {
        // A null list counts as empty: a refresh then clears the rows, and an append adds nothing.
        val courses = courseList?.courses ?: arrayListOf()
        if (isRefresh) coursesAdapter.setCourses(courses) else coursesAdapter.addCourses(courses)
        requireView().findViewById<TextView>(R.id.tv_no_courses).apply {
            // The empty-state text is set again on each call, because showError may have
            // overwritten it.
            setText(R.string.no_courses_found)
            visibility = if (coursesAdapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    override fun showError(errorMessage: String) {
        requireView().findViewById<TextView>(R.id.tv_no_courses).apply {
            text = errorMessage
            visibility = View.VISIBLE
        }
    }

    override fun showLoading() {
        view?.findViewById<ProgressBar>(R.id.pb_courses)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // Clearing the flag lets the scroll listener request the next page.
        presenter.loading = false
        view?.findViewById<ProgressBar>(R.id.pb_courses)?.visibility = View.GONE
    }

    private fun openCourse(course: CourseListModel.Course) {
        // Opens the course detail with folder id -1; the price is passed as it is, possibly null.
        startActivity(Intent(requireContext(), OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_ID", course.id)
                .putExtra("PARAM_COURSE_NAME", course.name)
                .putExtra("PARAM_FOLDER_ID", -1)
                .putExtra("PARAM_AMOUNT", course.price))
    }

    override fun onDestroy() {
        // The guard covers a fragment destroyed before onCreateView injected the presenter.
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        fun newInstance(tab: TabModel): CoursesTabFragment {
            val fragment = CoursesTabFragment()
            // onCreateView reads back the category key.
            fragment.arguments = Bundle().apply {
                putString("PARAM_TAB_NAME", tab.tabName)
                putString("PARAM_TAB_CATEGORY", tab.tabCategory)
            }
            return fragment
        }
    }
}
