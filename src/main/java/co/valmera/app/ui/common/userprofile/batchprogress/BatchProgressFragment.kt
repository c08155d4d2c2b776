/*
 * Shows a profile tab listing a user's batches with their progress, and lets students, parents and
 * tutors act on those batches through an injected presenter that calls back through BatchListView.
 * onAttach reads the opened batch code, requires the host to implement Listener, then injects and
 * attaches the presenter. setupViews wires pull-to-refresh, the adapter and, for students, a
 * batch-code dialog, and loads only when the tab is visible and not yet loaded. showBatchesLoading
 * asks the presenter for data, which comes back through showBatchProgress, showEmptyState and the
 * refresh callbacks. Presenter role checks pick the empty-state text, card click target and
 * bottom-sheet options; after adds or join requests the list reloads and events go out on the
 * application's bus.
 */
package co.valmera.app.ui.common.userprofile.batchprogress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.april2019.bgt.R
import co.valmera.app.AppIds
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.UserProfileAnalytics
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.ui.common.utils.callbacks.TextCallback
import co.valmera.app.ui.common.utils.dialogs.BatchCodeDialog
import co.valmera.app.ui.common.utils.dialogs.ConfirmDialog
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.batch.BatchRefreshEvent
import co.valmera.app.utils.batch.BatchUpdateEvent
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

class BatchProgressFragment : BaseProfileFragment(), BatchListView {

    /**
     * Called by the presenter with the batches a tutor can pick, after onFabClicked calls
     * loadBatches. It leaves the empty state first, then opens the multi-select screen; request
     * code 1234 must match the check in onActivityResult, which reads the picked items back.
     */
    override fun showBatches(data: ArrayList<BatchBaseModel>) {
        showBatchList()
        val intent = Intent(requireContext(), SelectMultiItemActivity::class.java)
        intent.putParcelableArrayListExtra("param_selectable_list", data)
        startActivityForResult(intent, 1234)
    }

    /**
     * Filled in by injectDependencies during onAttach; until then any access throws, which is why
     * onFabClicked checks isInitialized first.
     */
    @Inject
    lateinit var presenter: BatchActionMvpPresenter<BatchListView>

    private var listener: Listener? = null
    private var batchCodeDialog: BatchCodeDialog? = null
    private var batchAdapter: BatchListAdapter? = null
    /**
     * Comes only from newInstanceWithCode via onAttach; a tutor may open details for a card whose
     * code matches this one, ignoring case, even when the adapter reports it as not allowed.
     */
    var batchCode: String? = null
        private set
    /**
     * The bottom-sheet fields hold the views of the sheet built most recently by showBottomSheet;
     * each call builds a new dialog and inflates a new layout.
     */
    private var bottomSheet: BottomSheetDialog? = null
    private var toggleStatusOption: TextView? = null
    private var attendanceOption: TextView? = null
    private var deleteOption: TextView? = null
    private var cancelOption: TextView? = null

    companion object {

        fun newInstance(userProfile: MetaData?, tab: Tab): BatchProgressFragment {
            val args = Bundle()
            args.putParcelable(metaDataExtraKey, userProfile)
            args.putParcelable(tabExtraKey, tab)
            val fragment = BatchProgressFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * Same arguments as newInstance plus the batch code, which onAttach copies into batchCode;
         * a null code leaves batchCode null.
         */
        fun newInstanceWithCode(
            userProfile: MetaData?,
            tab: Tab,
            batch: String?
        ): BatchProgressFragment {
            val args = Bundle()
            args.putParcelable(metaDataExtraKey, userProfile)
            args.putParcelable(tabExtraKey, tab)
            args.putString(openedBatchCodeExtraKey, batch)
            val fragment = BatchProgressFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * The host must implement this; it gets true when the empty view is shown and false when the
     * list is shown again.
     */
    interface Listener {
        fun onEmptyStateShown(shown: Boolean)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_batch_progress, container, false)
    }

    /**
     * Injection has to run before presenter.onAttach because presenter is lateinit, and a host
     * that is not a Listener fails here at once instead of later.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        batchCode = arguments?.getString(openedBatchCodeExtraKey)
        if (context is Listener)
            listener = context
        else
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        injectDependencies()
        presenter.onAttach(this)
    }

    private fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    /**
     * Without a tab nothing is wired, so there is no adapter or refresh listener and no data
     * loads. For students the batch-code dialog is only built here; it opens later through
     * onFabClicked.
     */
    override fun setupViews(view: View) {
        if (tab == null) return
        if (presenter.isStudent())
            showBatchCodeDialog()

        // Pulling to refresh goes through the same loader as the first load, so it also needs a
        // userId and tab category.
        this.view!!.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout)
            .setOnRefreshListener { showBatchesLoading() }

        batchAdapter = BatchListAdapter(presenter.isStudent())
        batchAdapter?.setCallback(object : BatchListAdapter.BatchActionListener {
            // Every click is logged, with userId -1 when there is no metadata. Students and
            // parents always get the student details screen. Others only get the tutor screen when
            // allow is true or the code matches batchCode ignoring case; for example batchCode
            // "ABC12" and card "abc12" with allow false still opens it. Otherwise the click does
            // nothing.
            override fun onOptionsClicked(allow: Boolean, batchCode: String) {
                val attributes = hashMapOf<String, Any>()
                attributes["ACTION"] = "Batches Card Clicked"
                attributes["batchCode"] = batchCode
                UserProfileAnalytics.trackEvent(requireContext(), attributes, metaData?.userId ?: -1)
                if (presenter.isStudent() || presenter.isParent()) {
                    val intent = Intent(
                        requireContext(),
                        StudentBatchDetailsActivity::class.java
                    )
                    intent.putExtra("PARAM_BATCH_CODE", batchCode)
                    startActivity(intent)
                } else if (allow || this@BatchProgressFragment.batchCode?.equals(
                        batchCode,
                        true
                    ) == true
                ) {
                    val intent = Intent(
                        requireContext(),
                        BatchDetailsActivity::class.java
                    )
                    intent.putExtra("PARAM_BATCH_CODE", batchCode)
                    startActivity(intent)
                }
            }

            // The sheet acts on the student of this profile, not on one taken from the card;
            // studentId may be null.
            override fun onBatchSelected(batchId: Int, batchCode: String, status: Int, createdDate: String) {
                showBottomSheet(metaData?.studentId, batchCode, status, createdDate, batchId)
            }

        })
        // The same view is looked up twice, once to set the layout manager and once for the
        // adapter.
        this.view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_batch_progress).layoutManager =
            LinearLayoutManager(requireContext())
        this.view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_batch_progress).adapter = batchAdapter
        // Load right away only when visible and not loaded yet
        if (!isVisibleToUser || isDataLoaded())
            return
        showBatchesLoading()
    }

    override fun onRetry() {
        showBatchesLoading()
    }

    /**
     * Taken from the device through DateUtils each time it is read, not stored.
     */
    override val countryCode: String
        get() = DateUtils.getCountryZipCode(requireContext())

    /**
     * Acts only on request 1234 with RESULT_OK, data and metadata. Name and mobile must both be
     * non-empty or nothing is sent. A missing selection extra becomes an empty list before
     * reaching the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null && metaData != null) {
            if (!TextUtils.isEmpty(metaData?.name) && !TextUtils.isEmpty(metaData?.mobile)) {
                presenter.addStudentToBatches(
                    metaData?.name!!,
                    metaData?.mobile!!,
                    data.getParcelableArrayListExtra<BatchBaseModel>("param_selected_items")
                        ?: arrayListOf()
                )
            }
        }
    }

    /**
     * Shows the empty view, hides the list and the subtitle, and tells the host. Tutors see the
     * profile name and "Add To Batch"; parents see no button; any other role gets "Request To
     * Join". The button always calls onFabClicked, which does nothing for a tutor without
     * batch-management rights.
     */
    override fun showEmptyState() {
        view?.findViewById<View>(AppIds.ViewIds.batches_empty_view)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_batch_progress)?.visibility = View.GONE
        view?.findViewById<View>(AppIds.ViewIds.batches_empty_view)?.findViewById<TextView>(R.id.empty_batches_subtitle_text)?.visibility =
            View.GONE
        listener?.onEmptyStateShown(true)
        val emptyView = view?.findViewById<View>(AppIds.ViewIds.batches_empty_view)
        if (presenter.isTutor()) {
            emptyView!!.findViewById<TextView>(R.id.empty_batches_title_text).text =
                "${metaData?.name} is not added to any batch!"
            emptyView!!.findViewById<TextView>(R.id.empty_batches_button).visibility =
                View.VISIBLE
            emptyView!!.findViewById<TextView>(R.id.empty_batches_button).text =
                "Add To Batch"
        } else if (presenter.isParent()) {
            emptyView!!.findViewById<TextView>(R.id.empty_batches_title_text).text =
                "Your ward is not added to any batch!"
            emptyView!!.findViewById<TextView>(R.id.empty_batches_button).visibility =
                View.GONE
        } else {
            emptyView!!.findViewById<TextView>(R.id.empty_batches_title_text).text =
                "You are not added to any batch!"
            emptyView!!.findViewById<TextView>(R.id.empty_batches_button).visibility =
                View.VISIBLE
            emptyView!!.findViewById<TextView>(R.id.empty_batches_button).text =
                "Request To Join"
        }
        view?.findViewById<View>(AppIds.ViewIds.batches_empty_view)!!
            .findViewById<TextView>(R.id.empty_batches_button).setOnClickListener {
                onFabClicked()
            }
    }

    /**
     * Reverses showEmptyState for the list and empty views and tells the host the empty state is
     * gone; the subtitle is not restored.
     */
    private fun showBatchList() {
        view?.findViewById<View>(AppIds.ViewIds.batches_empty_view)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_batch_progress)?.visibility = View.VISIBLE
        listener?.onEmptyStateShown(false)
    }

    /**
     * Public entry point, also used by the empty-state button. Students get the batch-code dialog
     * only if setupViews built it and it is not already added, so a second tap cannot add the same
     * fragment twice. Tutors who may manage batches trigger loadBatches, whose result lands in
     * showBatches.
     */
    fun onFabClicked() {
        if (!this::presenter.isInitialized)
            return
        if (presenter.isStudent()) {
            val attributes = hashMapOf<String, Any>()
            attributes["ACTION"] = "Request To Join Clicked"
            UserProfileAnalytics.trackEvent(requireContext(), attributes, metaData?.userId ?: -1)
            batchCodeDialog?.let {
                if (!it.isAdded)
                    batchCodeDialog?.show(childFragmentManager, BatchCodeDialog.TAG)
            }
        } else if (presenter.isTutor() && presenter.canManageBatches()) {
            val attributes = hashMapOf<String, Any>()
            attributes["ACTION"] = "Add To Batch Button FAB Tutor Clicked"
            UserProfileAnalytics.trackEvent(requireContext(), attributes, metaData?.userId ?: -1)
            presenter.loadBatches()
        }
    }

    /**
     * Both userId and tab category are needed; if either is null nothing loads and the loaded flag
     * stays false, so the next setupViews can try again. The flag is set as soon as the request is
     * made, not when data arrives.
     */
    override fun showBatchesLoading() {
        val userId = metaData?.userId
        val profileTab = tab?.tabCategory
        if (userId != null && profileTab != null) {
            presenter.loadBatchProgress(userId, profileTab)
            setDataLoaded(true)
        }
    }

    /**
     * The refresh indicator is only changed when its state differs, here and in hideRefreshing.
     */
    override fun showRefreshing() {
        if (!view!!.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout).isRefreshing)
            view!!.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout).isRefreshing =
                true
    }

    override fun hideRefreshing() {
        if (view!!.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout).isRefreshing)
            view!!.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout).isRefreshing =
                false
    }

    /**
     * Any list the presenter delivers, even an empty one, switches back to the list view; the
     * empty state comes only from showEmptyState.
     */
    override fun showBatchProgress(list: ArrayList<BatchProgressModel>) {
        showBatchList()
        batchAdapter?.setItems(list)
    }

    /**
     * After a reload, three events go out on the application bus in this order:
     * BatchUpdateEvent(true), BatchUpdateEvent(false), then BatchRefreshEvent. onBatchRequestSent
     * does the same.
     */
    override fun onBatchAdded() {
        showBatchesLoading()
        (requireContext().applicationContext as ValmeraApplication).getRxBus()
            .send(BatchUpdateEvent(true))
        (requireContext().applicationContext as ValmeraApplication).getRxBus()
            .send(BatchUpdateEvent(false))
        (requireContext().applicationContext as ValmeraApplication).getRxBus()
            .send(BatchRefreshEvent())
    }

    override fun onBatchRequestSent() {
        showBatchesLoading()
        (requireContext().applicationContext as ValmeraApplication).getRxBus()
            .send(BatchUpdateEvent(true))
        (requireContext().applicationContext as ValmeraApplication).getRxBus()
            .send(BatchUpdateEvent(false))
        (requireContext().applicationContext as ValmeraApplication).getRxBus()
            .send(BatchRefreshEvent())
    }

    /**
     * Reloads the whole list so the changed status appears on the card.
     */
    override fun onStudentStatusUpdated() {
        showBatchesLoading()
    }

    /**
     * The attendance option is shown to every role; only tutors get the status toggle and delete
     * options. For example status equal to YES gives "Make Inactive in Batch", NO gives "Make
     * Active in Batch", and any other value keeps the layout's text.
     */
    private fun showBottomSheet(
        studentId: Int?,
        batchCode: String,
        status: Int,
        createdDate: String,
        batchId: Int
    ) {
        bottomSheet = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        attendanceOption = view.findViewById(R.id.tv_option_1)
        attendanceOption?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_calendar_outline,
            0,
            0,
            0
        )
        attendanceOption?.text = "View Attendance History"
        attendanceOption?.visibility = View.VISIBLE

        if (presenter.isTutor()) {
            toggleStatusOption = view.findViewById(R.id.tv_option_2)
            toggleStatusOption?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_inactive,
                0,
                0,
                0
            )
            if (status == AppConstants.CardUserType.YES.value)
                toggleStatusOption?.text = "Make Inactive in Batch"
            else if (status == AppConstants.CardUserType.NO.value)
                toggleStatusOption?.text = "Make Active in Batch"
            toggleStatusOption?.visibility = View.VISIBLE
            deleteOption = view.findViewById(R.id.tv_option_3)
            deleteOption?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_chat_delete_new,
                0,
                0,
                0
            )
            deleteOption?.text = "Delete from Batch"
            deleteOption?.visibility = View.VISIBLE
        }

        cancelOption = view.findViewById(R.id.tv_cancel)
        cancelOption?.setOnClickListener {
            bottomSheet?.dismiss()
        }
        bottomSheet?.setContentView(view)

        // Does nothing after dismissing when studentId is null. A studentId of -1 is left out of
        // analytics but still sent to the attendance screen inside a StudentBaseModel.
        attendanceOption?.setOnClickListener {
            bottomSheet?.dismiss()
            studentId?.let {
                val attributes = hashMapOf<String, Any>()
                attributes["ACTION"] = "View Attendance History"
                if (it != -1)
                    attributes["studentId"] = it
                UserProfileAnalytics.trackEvent(requireContext(), attributes, metaData?.userId ?: -1)
                val intent = Intent(
                    context,
                    StudentAttendanceActivity::class.java
                )
                intent.putExtra("PARAM_BATCH_CODE", batchCode)
                intent.putExtra("PARAM_BATCH_ID", batchId)
                intent.putExtra("PARAM_BATCH_CREATED_DATE", createdDate)
                intent.putExtra("PARAM_STUDENT", StudentBaseModel().apply {
                    this.setStudentId(it)
                })
                startActivity(intent)
            }
        }
        // The icon, title and message all switch on the status the card had when the sheet opened,
        // and that same status is passed to setStudentActiveStatus.
        toggleStatusOption?.setOnClickListener {
            bottomSheet?.dismiss()
            ConfirmDialog(
                requireContext(),
                1,
                if (status == AppConstants.CardUserType.YES.value)
                    R.drawable.ic_unpublish_course
                else
                    R.drawable.ic_publish_course,
                if (status == AppConstants.CardUserType.YES.value)
                    "Make Inactive"
                else
                    "Make Active",
                if (status == AppConstants.CardUserType.YES.value)
                    "Are you sure you want to make ${metaData?.name ?: ""} inactive in batch?"
                else
                    "Are you sure you want to make ${metaData?.name ?: ""} active in batch?",
                "OKAY",
                object : ConfirmDialog.Listener {
                    override fun onNegativeButtonClicked(option: Int) {
                    }

                    override fun onPositiveButtonClicked(option: Int) {
                        val attributes = hashMapOf<String, Any>()
                        attributes["ACTION"] = "Student Make Inactive"
                        attributes["batchCode"] = batchCode
                        // A null studentId passes this check and is logged as -1, while an actual
                        // -1 is not logged at all.
                        if (studentId != -1)
                            attributes["studentId"] = studentId ?: -1
                        attributes["status"] = status
                        UserProfileAnalytics.trackEvent(requireContext(), attributes, metaData?.userId ?: -1)
                        presenter.setStudentActiveStatus(
                            studentId,
                            batchCode,
                            status
                        )
                    }
                },
                false,
                ""
            ).show()
        }
        // Asks for confirmation, then logs the removal and asks the presenter to remove this
        // profile's student from the batch; the negative button only closes the dialog.
        deleteOption?.setOnClickListener {
            bottomSheet?.dismiss()
            ConfirmDialog(
                requireContext(),
                1,
                R.drawable.ic_delete_dialog,
                "Delete",
                "Are you sure you want to delete ${metaData?.name ?: ""} from batch?",
                "OKAY",
                object : ConfirmDialog.Listener {
                    override fun onNegativeButtonClicked(option: Int) {
                    }

                    override fun onPositiveButtonClicked(option: Int) {
                        val attributes = hashMapOf<String, Any>()
                        attributes["ACTION"] = "Student Removed From Batch"
                        attributes["batchCode"] = batchCode
                        if (studentId != -1)
                            attributes["studentId"] = studentId ?: -1
                        UserProfileAnalytics.trackEvent(requireContext(), attributes, metaData?.userId ?: -1)
                        presenter.removeStudentFromBatch(studentId, batchCode)
                    }
                },
                false,
                ""
            ).show()
        }
        bottomSheet?.show()
    }

    /**
     * Pairs with presenter.onAttach in onAttach so the presenter drops this view when the fragment
     * leaves its host.
     */
    override fun onDetach() {
        super.onDetach()
        presenter.onDetach()
    }

    /**
     * Builds the dialog with a "Batch Code" hint and its callbacks; onFabClicked decides when to
     * show it.
     */
    private fun showBatchCodeDialog() {
        batchCodeDialog = BatchCodeDialog.newInstance(
            "Enter batch code",
            "Cancel",
            "OK",
            "Batch Code",
            false,
            null
        )
        batchCodeDialog?.setCallback(object : TextCallback {
            // Clears the typed text before dismissing so the next opening starts empty.
            override fun onCancelClicked(text: String) {
                val attributes = hashMapOf<String, Any>()
                attributes["ACTION"] = "Request To Join Cancel Clicked"
                UserProfileAnalytics.trackEvent(requireContext(), attributes, metaData?.userId ?: -1)
                batchCodeDialog?.setInputText("")
                batchCodeDialog?.dismiss()
            }

            // Empty input only shows a toast and keeps the dialog open. Otherwise the input is
            // cleared and the keyboard hidden before the request is sent, and the dialog closes
            // after it, whatever the presenter's result.
            override fun onOkClicked(text: String) {
                if (!TextUtils.isEmpty(text)) {
                    batchCodeDialog?.setInputText("")
                    hideKeyboard()
                    val attributes = hashMapOf<String, Any>()
                    attributes["ACTION"] = "Request To Join Ok Clicked"
                    // Analytics records the code as typed, while the presenter receives it
                    // lowercased with the locale-independent rules.
                    attributes["batchCode"] = text
                    UserProfileAnalytics.trackEvent(requireContext(), attributes, metaData?.userId ?: -1)
                    presenter.sendBatchRequest(
                        text.lowercase(),
                        metaData?.studentId
                    )
                    batchCodeDialog?.dismiss()
                } else {
                    showToast("Batch code cannot be empty!")
                }
            }
        })
    }

}
