/*
 * Shows one performance sub-tab's tests and lets the header's filter narrow them by batch. The
 * presenter loads the tests into showPerformance or showEmptyState. A header tap asks the
 * presenter for the batches; showBatches passes them back through openBatchSheet, and
 * showBatchSheet builds the sheet from entries. Applying the sheet stores the ticked ids in
 * selectedBatches and reloads through getFilteredPerformance, which refreshes the tests and the
 * header's dot.
 */
package co.valmera.app.ui.common.userprofile.batchfilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

/**
 * One performance sub-tab: its tests (header, chart, rows). The header's filter opens the student's batches; the
 * chosen ones reload the tests through the details call.
 */
class SubTabFragment : BaseProfileFragment(), PerformanceMvpView {

    @Inject
    lateinit var presenter: @JvmSuppressWildcards PerformanceMvpPresenter<PerformanceMvpView>

    /**
     * The list the adapter is built with; showPerformance and showEmptyState change it in place,
     * then notify.
     */
    private val tests = ArrayList<StudentBatchTest>()
    /**
     * Null until setupViews, so the show methods use ?. and only update tests if called before
     * then.
     */
    private var adapter: PerformanceAdapter? = null
    /**
     * Batch ids from the last apply. They tick the sheet's rows on the next opening and switch the
     * header's dot.
     */
    private val selectedBatches = HashSet<Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        return inflater.inflate(R.layout.fragment_sub_tab, container, false)
    }

    override fun setupViews(view: View) {
        // The lambda runs on a header filter tap, after onCreateView has injected presenter.
        adapter = PerformanceAdapter(context, tests, false) { presenter.getBatches(metaData?.userId, tab?.tabCategory) }
        view.findViewById<RecyclerView>(R.id.rv_performance).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SubTabFragment.adapter
        }
        // Loads only a visible tab that has not loaded yet.
        if (isVisibleToUser && !isInitialized()) loadData()
    }

    override fun loadData() {
        presenter.getPerformance(metaData?.userId, tab?.tabCategory, subTab?.subTabCategory)
        // Marked as loaded when the request is sent, whatever it returns.
        setDataLoaded(true)
    }

    override fun showPerformance(performanceResponse: PerformanceResponseModel?) {
        view?.findViewById<TextView>(R.id.tv_empty)?.visibility = View.GONE
        tests.clear()
        // A null response or null data leaves the list empty, but the empty text stays hidden.
        performanceResponse?.data?.performanceData?.let { tests.addAll(it) }
        adapter?.notifyDataSetChanged()
        // Refreshed on every load, so the dot matches the stored choice even after an unfiltered
        // load.
        adapter?.setActive(selectedBatches.isNotEmpty())
    }

    override fun showEmptyState() {
        tests.clear()
        adapter?.notifyDataSetChanged()
        view?.findViewById<TextView>(R.id.tv_empty)?.visibility = View.VISIBLE
    }

    /**
     * The batches go to the presenter, and the sheet is built from the entries handed to
     * showBatchSheet.
     */
    override fun showBatches(batches: ArrayList<BatchProgressModel>) = presenter.openBatchSheet(batches)

    override fun showBatchSheet(batchSheet: List<MyBottomSheetDTO>) {
        val sheet = BottomSheetDialog(requireContext())
        val content = layoutInflater.inflate(R.layout.layout_filter_sheet, null)
        val filterAdapter = BatchFilterAdapter()
        filterAdapter.setItems(batchSheet)
        filterAdapter.selectBatches(selectedBatches)
        content.findViewById<RecyclerView>(R.id.rv_filter).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = filterAdapter
        }
        content.findViewById<TextView>(R.id.tv_show_all).apply {
            // The toggle appears only for more than five entries: six show it, five hide it.
            visibility = if (batchSheet.size > 5) View.VISIBLE else View.GONE
            setOnClickListener {
                filterAdapter.toggleExpanded()
                text = if (filterAdapter.isExpanded) "Show less" else "Show all"
            }
        }
        content.findViewById<View>(R.id.bt_apply).setOnClickListener {
            selectedBatches.clear()
            // Replaces the previous choice, so batches unticked in the sheet drop out.
            selectedBatches.addAll(filterAdapter.getSelectedIds())
            // Only the batch set varies. Courses and extra filters are sent as empty sets and the
            // dates as null, and the batch set is a copy of selectedBatches.
            presenter.getFilteredPerformance(metaData?.userId, tab?.tabCategory, subTab?.subTabCategory, HashSet(selectedBatches),
                hashSetOf(), null, null, hashSetOf())
            sheet.dismiss()
        }
        sheet.setContentView(content)
        sheet.show()
    }

    /** This tab filters by batch only; the course list is not asked for. */
    override fun showCourses(courses: ArrayList<CourseModel>) {}

    override fun onDestroyView() {
        // Detached before the view goes, so later answers do not reach this fragment.
        presenter.onDetach()
        super.onDestroyView()
    }

    companion object {
        /**
         * Puts the metadata, tab and sub-tab under the base class keys, where userId, tabCategory
         * and subTabCategory are read from.
         */
        fun create(metaData: MetaData?, tab: Tab, subTab: SubTabs) = SubTabFragment().apply {
            arguments = Bundle().apply {
                putParcelable(metaDataExtraKey, metaData)
                putParcelable(tabExtraKey, tab)
                putParcelable(subTabExtraKey, subTab)
            }
        }
    }
}
