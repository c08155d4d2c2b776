/*
 * Shows a student's assignments in a list and lets the header's filter narrow them to chosen
 * batches. The presenter loads the list, then hands it back through showAssignments,
 * showFilteredAssignments or showNoData. The header's filter asks the presenter for the batches,
 * and showBatchProgress opens a sheet of them. Applying the sheet stores the choice in
 * selectedBatches and reloads through the filtered call. The choice stays in selectedBatches, so
 * the next sheet opens with the same batches ticked.
 */
package co.valmera.app.ui.common.userprofile.assignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

/** The Assignments tab: the student's assignments; the header's filter narrows them to chosen batches. */
class AssignmentProfileFragment : BaseProfileFragment(), AssignmentProfileView,
    AssignmentProfileAdapter.AssignmentClickListener {

    /**
     * Set by inject in onCreateView. Any use before that throws, because the property is lateinit.
     */
    @Inject
    lateinit var presenter: @JvmSuppressWildcards AssignmentProfilePresenter<AssignmentProfileView>

    /**
     * Batch ids chosen in the last applied filter. They are kept between sheet openings so the
     * sheet starts with them ticked, and showFilteredAssignments reads them to turn the header's
     * dot on or off.
     */
    private val selectedBatches = HashSet<Int>()
    /**
     * The lambda reads presenter only when the header's filter is tapped. By then onCreateView has
     * injected it, so building the adapter while the fragment is constructed does not touch the
     * lateinit presenter.
     */
    private val adapter = AssignmentProfileAdapter { presenter.getBatchProgress(metaData?.userId, tab?.tabCategory) }
        .also { it.setCallback(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must come before onAttach, since presenter is lateinit and is empty until
        // inject runs.
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        return inflater.inflate(R.layout.fragment_profile_list, container, false)
    }

    override fun setupViews(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_profile_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AssignmentProfileFragment.adapter
        }
        // Loads here only for a tab that is visible and not yet loaded; otherwise nothing is
        // requested at this point.
        if (isVisibleToUser && !isInitialized()) loadData()
    }

    override fun loadData() {
        presenter.getAssignments(metaData?.userId, tab?.tabCategory)
        // Marked as loaded when the request is sent, not when it answers, so a failed load is not
        // retried by the check in setupViews.
        setDataLoaded(true)
    }

    override fun showAssignments(assignments: ArrayList<AssignmentModel>) {
        // The empty text is looked up through view, so calls after the view is gone do nothing
        // here.
        view?.findViewById<TextView>(R.id.tv_profile_empty)?.visibility = View.GONE
        adapter.setItems(assignments)
    }

    override fun showFilteredAssignments(assignments: ArrayList<AssignmentModel>) {
        showAssignments(assignments)
        // The dot tracks the last applied choice: applying with no batch ticked turns it off even
        // though the list was reloaded.
        adapter.setActive(selectedBatches.isNotEmpty())
    }

    override fun showNoData() {
        // Clears the old rows so an empty or failed load does not leave stale assignments under
        // the empty text.
        adapter.clearItems()
        view?.findViewById<TextView>(R.id.tv_profile_empty)?.visibility = View.VISIBLE
    }

    override fun showBatchProgress(progresses: ArrayList<BatchProgressModel>) {
        val sheet = BottomSheetDialog(requireContext())
        val content = layoutInflater.inflate(R.layout.layout_filter_sheet, null)
        val filterAdapter = BatchFilterAdapter()
        // Each batch becomes a sheet entry that carries only its name and id.
        filterAdapter.setBatches(progresses.map { MyBottomSheetDTO(name = it.name, batchId = it.batchId) })
        filterAdapter.selectBatches(selectedBatches)
        content.findViewById<RecyclerView>(R.id.rv_filter).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = filterAdapter
        }
        content.findViewById<TextView>(R.id.tv_show_all).apply {
            // The toggle appears only for more than five batches: six show it, five hide it.
            visibility = if (progresses.size > 5) View.VISIBLE else View.GONE
            setOnClickListener {
                filterAdapter.toggleExpanded()
                // The label follows the adapter's state after the toggle, so it reads "Show less"
                // while the list is expanded.
                text = if (filterAdapter.isExpanded) "Show less" else "Show all"
            }
        }
        content.findViewById<View>(R.id.bt_apply).setOnClickListener {
            // The stored choice is replaced, not merged, so batches unticked in the sheet drop
            // out.
            selectedBatches.clear()
            selectedBatches.addAll(filterAdapter.getSelectedBatchIds())
            // A copy is passed, so clearing selectedBatches on a later apply does not change the
            // set the presenter was given.
            presenter.getFilteredAssignments(metaData?.userId, tab?.tabCategory, HashSet(selectedBatches), null, null, null, null)
            sheet.dismiss()
        }
        sheet.setContentView(content)
        sheet.show()
    }

    /** A row tap: the assignment's title, batch, due date and status. */
    override fun onAssignmentClick(assignmentModel: AssignmentModel) {
        // listOfNotNull drops missing parts; with no due date the message has only the batch and
        // status lines.
        AlertDialog.Builder(requireContext()).setTitle(assignmentModel.title)
            .setMessage(listOfNotNull(assignmentModel.batchName, assignmentModel.dueDate?.let { "Due $it" }, assignmentModel.status).joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** This tab filters by batch only; the course list is not asked for. */
    override fun showCourses(courses: ArrayList<CourseModel>) {}

    override fun onDestroyView() {
        // Detached before the view goes, so the presenter's isViewAttached checks drop any
        // response that arrives later.
        presenter.onDetach()
        super.onDestroyView()
    }

    companion object {
        /**
         * The arguments are read back through the base class keys. A null metaData leaves userId
         * null, and the presenter then returns without loading.
         */
        fun newInstance(metaData: MetaData?, tab: Tab) = AssignmentProfileFragment().apply {
            arguments = Bundle().apply {
                putParcelable(metaDataExtraKey, metaData)
                putParcelable(tabExtraKey, tab)
            }
        }
    }
}
