/*
 * Shows a batch's classes for one chosen day in a paged list, with a horizontal strip of days, a
 * date picker, a my/all classes filter and a debounced text search, and opens the attendance
 * screen for a class. Each of these inputs ends in presenter.loadTimings with the batch id from
 * the host listener and the current searchQuery. The presenter answers through the
 * BatchDetailsView callbacks updateCountsAndReset or updateCounts, which swap between the list and
 * the empty view. The presenter holds the shared state: selectedDate, timings, markedDates,
 * isLoading and canLoadMore. setUp wires the views and subscribes to the application bus and the
 * search stream, and onDestroy disposes both.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.BatchAnalytics
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.utils.adapter.VerticalDateListAdapter
import co.valmera.app.ui.common.utils.decoration.SpacingItemDecoration
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog
import co.valmera.app.ui.common.utils.dialog.DateSelectionDialog
import co.valmera.app.ui.common.videostore.editCourse.SelectSingleItemAdapterNew
import co.valmera.app.ui.custom.ScrollCenterLayoutManager
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.rxbus.BatchReloadEvent
import co.valmera.app.utils.rxbus.BatchStatusEvent
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Implements BatchDetailsView so that the presenter injected in onCreateView can drive it. Most
 * paths look views up through requireView, so they must run only while the fragment's view exists.
 */
class BatchAttendanceFragment : BaseFragment(), BatchDetailsView {

    /**
     * Implemented by the host activity. getBatch supplies the batch whose id, owner and creation
     * date feed every load and permission check. openAddStudents is called from the no-students
     * dialog. canMarkAttendance gates both mark-attendance paths before this fragment's own
     * permission check.
     */
    interface BatchAttendanceListener {
        fun getBatch(): BatchList?
        fun openAddStudents()
        fun canMarkAttendance(): Boolean
    }

    /**
     * Set in onAttach and cleared in onDestroy. While it is null, batch ids fall back to -1 and
     * both mark-attendance paths do nothing.
     */
    private var listener: BatchAttendanceListener? = null

    private var eventsAdapter: BatchDetailsAdapter? = null
    private var dateListAdapter: VerticalDateListAdapter? = null

    /**
     * Read from the arguments in onAttach or set through setCoownerSettings. Its attendance and
     * student-management flags let a non-owner mark attendance or add students, and it is passed
     * on to AttendanceActivity.
     */
    private var coownerSettings: BatchCoownerSettings? = null

    private lateinit var filterBottomSheetDialog: BottomSheetDialog

    /**
     * Locale.US keeps day names and yyyy-MM-dd text the same on every device. Both formats build
     * every VerticalDayModelSelected that this fragment creates itself.
     */
    val dayFormat = SimpleDateFormat("EEE", Locale.US)
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val monthFormat = SimpleDateFormat("MMM", Locale.US)

    /**
     * Set from the class count in updateCountsAndReset. A null or zero count leaves it false,
     * which sends both mark-attendance paths to the alert or the add-students dialog instead of
     * AttendanceActivity.
     */
    var hasEvents: Boolean = false
        private set
    /**
     * Starts true, so before the first load a no-events tap shows the alert rather than the
     * add-students dialog. updateCountsAndReset sets it false when studentCount is null or zero.
     */
    var hasStudents: Boolean = true
        private set

    /**
     * Each flag is reset in onResume just before its deferred work runs.
     */
    private var needsEventsReload = false
    private var needsStatusRefresh = false

    @Inject
    lateinit var presenter: BatchDetailsPresenterMvp<BatchDetailsView>

    private var busDisposable: Disposable? = null
    /**
     * False until setShowErrors(true) is called. While it is false, onError drops presenter errors
     * without showing them.
     */
    private var showErrors = false

    // Search state
    private var searchQuery: String = ""
    /**
     * Created in setupSearch. SearchView text changes are pushed into it and come out debounced in
     * onSearchQueryChanged.
     */
    private var searchSubject: PublishSubject<String>? = null
    /**
     * Holds the debounced search subscription so that onDestroy, or a later setupSearch, can
     * dispose it.
     */
    private var searchDisposables: CompositeDisposable? = null

    companion object Factory {
        /**
         * Stores the settings under the same key that onAttach reads back, so they come back with
         * the arguments bundle when the fragment is recreated.
         */
        fun newInstance(coownerSettings: BatchCoownerSettings): BatchAttendanceFragment {
            val fragment = BatchAttendanceFragment()
            val args = Bundle()
            args.putParcelable("param_coowner_settings", coownerSettings)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StudentsFragment.OnFragmentInteractionListener) {
            this.listener = context as BatchAttendanceListener
            arguments?.let {
                // Read again on every attach, so a value from the arguments replaces one given
                // earlier through setCoownerSettings; null is stored when the key is absent.
                coownerSettings = it.getParcelable("param_coowner_settings")
            }
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injects and attaches the presenter before inflating, so the presenter exists before any
        // other code in this fragment uses it.
        attachPresenter()
        return inflater.inflate(R.layout.fragment_tutor_attendance, container, false)
    }

    private fun attachPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    fun setCoownerSettings(coownerSettings: BatchCoownerSettings) {
        this.coownerSettings = coownerSettings
    }

    private fun subscribeToBus() {
        // A recreated view's setUp ends the earlier subscription before making its own.
        busDisposable?.dispose()
        // Sends every event from the application-wide bus to onBusEvent. The bus outlives the
        // fragment, so the disposable is kept in order to end this subscription.
        busDisposable =
            (requireActivity().applicationContext as ValmeraApplication).getRxBus()
                .toObservable().subscribe { event ->
                    onBusEvent(event)
                }
    }

    /**
     * While the fragment is resumed, an event's work runs at once. Otherwise events only raise
     * flags and the work runs in onResume, so events that arrive while the fragment is in the
     * background cause one reload when it is shown again, not one reload per event.
     */
    private fun onBusEvent(event: Any?) {
        if (event is BatchReloadEvent) {
            // The batch id falls back to -1 when there is no listener or batch.
            if (isResumed) presenter.loadTimings(listener?.getBatch()?.batchId ?: -1, false, true, searchQuery)
            else needsEventsReload = true
        }
        if (event is BatchStatusEvent) {
            if (isResumed) updateDateSelection() else needsStatusRefresh = true
        }
    }

    /**
     * The order matters here. selectedDate is set to today before the date strip is built, so
     * updateDateSelection can find today and scroll to it. The events adapter shares
     * presenter.timings, the list that the presenter fills.
     */
    override fun setUp(view: View?) {
        setupFilterSheet()

        val today = Calendar.getInstance()
        // Builds today in the same day-name, day-of-month and yyyy-MM-dd shape that the
        // date-picker path uses. Each setUp resets the selection to today.
        presenter.selectedDate =
            VerticalDayModelSelected(dayFormat.format(today.time), today[Calendar.DATE], dateFormat.format(today.time), false)

        requireView().findViewById<RecyclerView>(R.id.rv_events).layoutManager =
            LinearLayoutManager(context)

        // canTakeAttendance is read once here, so a later change to ownership or co-owner settings
        // reaches the adapter only when the view is set up again.
        eventsAdapter = BatchDetailsAdapter(
            context!!,
            presenter.timings,
            canTakeAttendance()
        )
        eventsAdapter?.setListener(this)

        requireView().findViewById<RecyclerView>(R.id.rv_events).adapter = eventsAdapter

        requireView().findViewById<RecyclerView>(R.id.rv_events)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // This is the paging trigger. With 20 rows and position 19 last visible, 19 +
                    // 1 equals the item count, so the next page is requested. This is the only
                    // loadTimings call in the class whose second flag is false.
                    val visibleItemCount = layoutManager.findLastVisibleItemPosition() + 1
                    if (requireView().findViewById<RecyclerView>(R.id.rv_events).adapter != null) {
                        if (visibleItemCount == requireView().findViewById<RecyclerView>(R.id.rv_events).adapter!!.itemCount) {
                            // updateCountsAndReset clears isLoading, so the arrival of a page
                            // re-enables this trigger.
                            if (!presenter.isLoading && presenter.canLoadMore) {
                                presenter.loadTimings(
                                    listener?.getBatch()?.batchId ?: -1,
                                    false,
                                    false,
                                    searchQuery
                                )
                            }
                        }
                    }
                }
            })

        requireView().findViewById<RecyclerView>(R.id.rv_date_select).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).layoutManager =
            ScrollCenterLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_date_select)
            .addItemDecoration(SpacingItemDecoration(ViewUtils.dpToPx(16f), 0))

        // Null when the batch or its creation date is missing, or when no index is found. In that
        // case the strip is left where it is.
        val index = updateDateSelection()
        if (index != null) {
            requireView().findViewById<RecyclerView>(R.id.rv_date_select)
                .scrollToPosition(index)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_date).setOnClickListener { onSelectStartDateClicked() }
        requireView().findViewById<LinearLayout>(R.id.ll_filter).setOnClickListener { onFilterClicked() }
        // Pull-to-refresh reloads the list with the same arguments as a bus reload.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener { onRefresh() }

        setupSearch()

        // These empty-state texts and the button are rewritten by updateCountsAndReset and
        // updateCounts according to whether a search is active.
        requireView().findViewById<ImageView>(R.id.courses_empty_imageView)
            .setImageResource(R.drawable.ic_attendance)
        requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = "All empty here!"
        requireView().findViewById<TextView>(R.id.courses__empty_subtitle_text).text =
            "Looks like you don’t have any classes today"
        requireView().findViewById<TextView>(R.id.empty_button).text = "Mark Attendance"
        requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.empty_button)
            .setOnClickListener { onMarkAttendanceClicked() }

        // Subscribes only after the views and the date strip exist, because a bus event handled at
        // once touches them.
        subscribeToBus()

        // The container, the search row and the SearchView's own icon all open the search field
        // and hide the tv_search label. The focus listener brings the label back.
        requireView().findViewById<LinearLayout>(R.id.layout_search_container).setOnClickListener { onSearchContainerClicked() }
        requireView().findViewById<LinearLayout>(R.id.layout_search).setOnClickListener { onSearchLayoutClicked() }
        requireView().findViewById<SearchView>(R.id.search_view).setOnSearchClickListener { onSearchOpened() }
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(v, hasFocus)
        }
    }

    /**
     * filterBottomSheetDialog is assigned by setupFilterSheet at the start of setUp, so the
     * lateinit field is set before any click can arrive.
     */
    private fun onFilterClicked() { filterBottomSheetDialog.show() }

    private fun onRefresh() {
        presenter.loadTimings(
            listener?.getBatch()?.batchId ?: -1,
            false,
            true,
            searchQuery
        )
    }

    /**
     * Handler for the empty-state button. It marks attendance for the selected date with no
     * specific class, unlike markAttendance, which sends the tapped row's Timing. An analytics
     * failure is only logged and does not stop the checks below.
     */
    private fun onMarkAttendanceClicked() {
        try {
            val map = HashMap<String, Any?>()
            map["ACTION"] = "Batch Class mark attendance click"
            map["batchId"] = "${listener?.getBatch()?.batchId}"
            map["batchCode"] = "${listener?.getBatch()?.batchCode}"
            map["batchName"] = "${listener?.getBatch()?.name}"
            map["batchCategory"] = "${listener?.getBatch()?.subjects}"
            map["batchCourse"] = "${listener?.getBatch()?.courseName}"
            BatchAnalytics
                .trackBatch(
                    map,
                    requireContext()
                )
        } catch (e: Exception) {
            ErrorLogger.d(e)
        }

        // The == true test makes a null listener count as a refusal, so nothing happens and no
        // message is shown.
        if (listener?.canMarkAttendance() == true) {
            if (canTakeAttendance()) {
                if (hasEvents) {
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("PARAM_NO_EVENT_ATTENDANCE", true)
                    intent.putExtra("PARAM_DATE", presenter.selectedDate?.date)
                    intent.putExtra("param_batch_details", listener?.getBatch())
                    intent.putExtra("param_coowner_settings", coownerSettings)
                    // This branch runs only when canTakeAttendance() is true, so this extra is
                    // always true here.
                    intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", canTakeAttendance())
                    // onActivityResult matches request code 66 and reloads the list on RESULT_OK.
                    startActivityForResult(intent, 66)
                } else {
                    // No events with students present gives an alert. No events and no students
                    // leads to the offer to add students.
                    if (hasStudents) {
                        showAlert(
                            "You added students after this class hence you can't mark attendance for this class"
                        )
                    } else {
                        showAddStudentsDialog()
                    }
                }
            } else {
                Toast.makeText(
                    context,
                    "You don’t have attendance permissions!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun onSearchContainerClicked() {
        if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
        }
    }

    private fun onSearchLayoutClicked() {
        if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
            requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
        }
    }

    private fun onSearchOpened() { requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE }

    /**
     * The field collapses back to the label only when it loses focus with an empty query. Typed
     * text keeps it open.
     */
    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            if (requireView().findViewById<SearchView>(R.id.search_view).query.toString().isEmpty()
            ) {
                requireView().findViewById<SearchView>(R.id.search_view).onActionViewCollapsed()
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs the work that onBusEvent deferred while the fragment was not resumed, at most one
     * reload and one date-strip rebuild.
     */
    override fun onResume() {
        super.onResume()
        if (needsEventsReload) {
            needsEventsReload = false
            presenter.loadTimings(
                listener?.getBatch()?.batchId ?: -1,
                false,
                true,
                searchQuery
            )
        }
        if (needsStatusRefresh) {
            needsStatusRefresh = false
            updateDateSelection()
        }
    }

    /**
     * The bus and search subscriptions made in setUp are disposed here, with the presenter
     * detached and the listener released.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
        listener = null
        if (busDisposable != null && !busDisposable!!.isDisposed) {
            busDisposable!!.dispose()
        }
        searchDisposables?.dispose()
    }

    /**
     * Built on each setUp. The two NameId entries carry ids 1 and 0, which reach onFilterSelected
     * as text.
     */
    private fun setupFilterSheet() {
        filterBottomSheetDialog = BottomSheetDialog(context!!)
        // Inflated with no parent because the view becomes the dialog's content at the end of this
        // method.
        val layoutView: View = layoutInflater.inflate(R.layout.layout_attendance_filter_bottom_sheet, null)

        val recyclerView: RecyclerView = layoutView.findViewById(R.id.rv_categories)
        val closeButton: ImageView = layoutView.findViewById(R.id.close)
        layoutView.findViewById<TextView>(R.id.tv_title).text = "Filter"

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val categories = arrayListOf<Selectable>(
            NameId("MY CLASSES", 1),
            NameId("ALL CLASSES", 0)
        )

        val adapter = SelectSingleItemAdapterNew(context, categories, false) {
            onFilterSelected(categories, it)
        }

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        closeButton.setOnClickListener { onFilterCancelled() }

        filterBottomSheetDialog.setContentView(layoutView)
    }

    /**
     * id is the chosen NameId's itemId as text, "1" for my classes and "0" for all classes. It
     * goes to presenter.setFilter, while the loadTimings call still passes the text search
     * query.
     */
    private fun onFilterSelected(categories: ArrayList<Selectable>, id: String) {
        filterBottomSheetDialog.dismiss()
        presenter.setFilter(id)
        // The label is found by matching itemId text against id, so "1" gives MY CLASSES. If
        // nothing matches, the label is empty.
        requireView().findViewById<TextView>(R.id.tv_filter).text =
            categories.firstOrNull { it.itemId.toString() == id }?.itemName ?: ""
        presenter.loadTimings(
            listener?.getBatch()?.batchId ?: -1,
            false,
            true,
            searchQuery
        )
    }

    private fun onFilterCancelled() { filterBottomSheetDialog.dismiss() }

    /**
     * Row callback from BatchDetailsAdapter, which setUp registers this fragment with. It runs the
     * same analytics and permission chain as onMarkAttendanceClicked.
     */
    override fun markAttendance(position: Int) {
        try {
            val map = HashMap<String, Any?>()
            map["ACTION"] = "Batch Class mark attendance click"
            map["batchId"] = "${listener?.getBatch()?.batchId}"
            map["batchCode"] = "${listener?.getBatch()?.batchCode}"
            map["batchName"] = "${listener?.getBatch()?.name}"
            map["batchCategory"] = "${listener?.getBatch()?.subjects}"
            map["batchCourse"] = "${listener?.getBatch()?.courseName}"
            BatchAnalytics
                .trackBatch(
                    map,
                    requireContext()
                )
        } catch (e: Exception) {
            ErrorLogger.d(e)
        }

        if (listener?.canMarkAttendance() == true) {
            if (canTakeAttendance()) {
                // A position for which the adapter returns no item makes the method return without
                // opening the screen.
                if (hasEvents) {
                    // position is an index into the adapter's rows, which hold every page shown.
                    val eventData: Timing = eventsAdapter?.getItem(position) ?: return
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("PARAM_EVENT", eventData)
                    intent.putExtra("PARAM_DATE", presenter.selectedDate?.date)
                    intent.putExtra("param_batch_details", listener?.getBatch())
                    intent.putExtra("param_coowner_settings", coownerSettings)
                    intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", true)
                    startActivityForResult(intent, 66)
                } else {
                    if (hasStudents) {
                        showAlert(
                            "You added students after this class hence you can't mark attendance for this class"
                        )
                    } else {
                        showAddStudentsDialog()
                    }
                }
            } else {
                Toast.makeText(
                    context,
                    "You don’t have attendance permissions!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Only request 66 with RESULT_OK reloads. A cancelled attendance screen leaves the list as it
     * is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 66) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadTimings(
                    listener?.getBatch()?.batchId ?: -1,
                    false,
                    true,
                    searchQuery
                )
            }
        }
    }

    /**
     * The owner, or a co-owner whose student-management flag equals YES, gets a confirm dialog
     * whose positive button hands off to the host's openAddStudents; cancel does nothing. Anyone
     * else gets an alert.
     */
    fun showAddStudentsDialog() {
        val canManageStudents = presenter.isTutor(listener?.getBatch()?.ownerId ?: -1) ||
                coownerSettings?.studentManagementPermission == AppConstants.CardUserType.YES.value
        if (canManageStudents) {
            ConfirmDialog(
                requireContext(),
                4,
                R.drawable.ic_delete_dialog,
                "No Students Added",
                "There are no students in the batch. Please add students to mark attendance.",
                "ADD STUDENTS",
                object : ConfirmDialog.Listener {
                    override fun onPositiveClick(type: Int) { listener?.openAddStudents() }
                    override fun onNegativeClick(type: Int) {}
                },
                true,
                "CANCEL",
                false
            ).show()
        } else {
            showAlert(
                "You don't have permission to add students. Ask your owner to add students to batch"
            )
        }
    }

    /**
     * Rebuilds the whole strip on each call: the header from selectedDate, a new adapter over
     * presenter.getAttendanceDays from the batch creation date, the selected index from
     * presenter.findSelectedDayIndex and a new click handler. Returns that index so callers can
     * scroll to it. With no batch or creation date, the strip's adapter becomes null and the
     * result is null.
     */
    private fun updateDateSelection(): Int? {
        requireView().findViewById<TextView>(R.id.tv_date).text =
            presenter.formatDate(presenter.selectedDate?.date ?: "")
        dateListAdapter = listener?.getBatch()?.createdDate?.let {
            VerticalDateListAdapter(
                activity,
                presenter.getAttendanceDays(DateUtils.stringToDate(it, getString(R.string.date_format_Z_gmt)))
            )
        }
        val selectedDateIndex = dateListAdapter?.dayList?.let { presenter.findSelectedDayIndex(it) }
        if (selectedDateIndex != null) {
            dateListAdapter?.setSelectedPosition(selectedDateIndex)
        }
        dateListAdapter?.setOnItemClickListener { position -> onDateSelected(position) }
        requireView().findViewById<RecyclerView>(R.id.rv_date_select).adapter = dateListAdapter

        return selectedDateIndex
    }

    /**
     * A tap makes that day the presenter's selectedDate, centres it, updates the header and
     * reloads. The strip adapter is kept, unlike in the date-picker path.
     */
    private fun onDateSelected(position: Int) {
        val day = dateListAdapter?.dayList?.get(position)
        day?.let { presenter.selectedDate = it }
        requireView().findViewById<RecyclerView>(R.id.rv_date_select)
            .smoothScrollToPosition(position)
        requireView().findViewById<TextView>(R.id.tv_date).text =
            day?.date?.let { presenter.formatDate(it) }
        presenter.loadTimings(
            listener?.getBatch()?.batchId ?: -1,
            false,
            true,
            searchQuery
        )
    }

    /**
     * Opens the picker at the selected day. The range starts at the batch creation time and ends
     * one second past the current moment, so today stays selectable.
     */
    private fun onSelectStartDateClicked() {
        val datePickerDialog = DateSelectionDialog()
        val date = presenter.selectedDate?.date
        val selectedDay =
            presenter.parseDate(date, getString(R.string.date_format))
        if (selectedDay != null) {
            datePickerDialog.setDate(selectedDay.get(Calendar.YEAR), selectedDay.get(Calendar.MONTH), selectedDay.get(Calendar.DAY_OF_MONTH))
        }
        datePickerDialog.setMaxDate(Calendar.getInstance().timeInMillis + 1000)

        val createdDate = listener?.getBatch()?.createdDate
        val startDate =
            presenter.parseDate(createdDate, getString(R.string.date_format_Z_gmt))
        if (startDate != null) {
            // A creation time in the past becomes the minimum. A creation time ahead of now would
            // give a minimum above the maximum, so now is used, which leaves only today in range.
            // When createdDate is missing or unparsed, no minimum is set.
            if (startDate.timeInMillis < Calendar.getInstance().timeInMillis) {
                datePickerDialog.setMinDate(startDate.timeInMillis)
            } else {
                datePickerDialog.setMinDate(Calendar.getInstance().timeInMillis)
            }
        }

        datePickerDialog.setOnDateSelectedListener { year: Int, month: Int, day: Int ->
            val cal = Calendar.getInstance()
            // The picked year, month and day are set on the current instant. The remaining fields
            // keep the current time, and the EEE and yyyy-MM-dd formats ignore them.
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, month)
            cal.set(Calendar.DAY_OF_MONTH, day)
            presenter.selectedDate =
                VerticalDayModelSelected(dayFormat.format(cal.time), cal[Calendar.DATE], dateFormat.format(cal.time), false)

            // The strip is rebuilt here, unlike in onDateSelected, so a picked day far from the
            // visible ones is marked selected and scrolled to.
            val dateIndex = updateDateSelection()
            if (dateIndex != null) {
                requireView().findViewById<RecyclerView>(R.id.rv_date_select)
                    .smoothScrollToPosition(dateIndex)
            }

            // The first flag is true only here and in reloadEvents. Every other loadTimings call
            // passes false.
            presenter.loadTimings(
                listener?.getBatch()?.batchId ?: -1,
                true,
                true,
                searchQuery
            )
        }
        datePickerDialog.show(childFragmentManager, DateSelectionDialog.TAG)
    }

    /**
     * presenter.isTutor is checked with the batch owner id, or -1 with no batch. Failing that, the
     * co-owner attendance flag must equal the YES value, and null settings give false.
     */
    private fun canTakeAttendance(): Boolean {
        return (presenter.isTutor(listener?.getBatch()?.ownerId ?: -1) ||
                coownerSettings?.attendancePermission == AppConstants.CardUserType.YES.value)
    }

    /**
     * Called by the presenter through BatchDetailsView. It passes the same arguments as a date
     * pick.
     */
    override fun reloadEvents() {
        presenter.loadTimings(
            listener?.getBatch()?.batchId ?: -1,
            true,
            true,
            searchQuery
        )
    }

    /**
     * Success callback. It clears isLoading so paging can resume, and passes presenter.timings and
     * isReset to the adapter. count and studentCount set only hasEvents and hasStudents.
     */
    override fun updateCountsAndReset(
        isReset: Boolean,
        count: Int?,
        studentCount: Int?
    ) {
        presenter.isLoading = false
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_events).visibility = View.VISIBLE
        eventsAdapter?.addEvents(presenter.timings, isReset)

        hasEvents = (count ?: -1) > 0
        hasStudents = (studentCount ?: -1) > 0

        // Visibility follows the adapter's row count after addEvents. Zero rows shows the empty
        // view, whatever count says.
        requireView().findViewById<View>(R.id.empty_view).visibility =
            if ((eventsAdapter?.itemCount ?: 0) > 0) View.GONE else View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_events).visibility =
            if ((eventsAdapter?.itemCount
                    ?: 0
                    ) > 0
            ) View.VISIBLE else View.GONE

        dateListAdapter?.notifyDataSetChanged()
        // Marked dates from the presenter are pushed to the strip after each page.
        dateListAdapter?.setMarkedDates(presenter.markedDates)

        // The search text decides the empty-state title and whether the Mark Attendance button
        // shows.
        if (!TextUtils.isEmpty(searchQuery)) {
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                "No class(s) found!"
        } else {
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = "All empty here!"
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
        }
    }

    /**
     * Empty or failure callback. It shows the empty view and hides the list whatever the counts
     * are.
     */
    override fun updateCounts(count: Int?, studentCount: Int?, isError: Boolean?) {
        requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_events).visibility = View.GONE

        // Only an explicit false takes the search-aware branch. A failed request (or a null isError)
        // hides the button.
        if (isError == false) {
            if (!TextUtils.isEmpty(searchQuery)) {
                requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                    "No class(s) found!"
            } else {
                requireView().findViewById<TextView>(R.id.courses_empty_title_text).text =
                    "All empty here!"
                requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = "All empty here!"
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        }

        dateListAdapter?.notifyDataSetChanged()
    }

    override fun getParentActivity(): BaseActivity {
        return getBaseActivity()
    }

    /**
     * The view != null check makes a call that arrives after the view is gone do nothing, because
     * requireView would throw then.
     */
    override fun showRefreshing() {
        if (view != null && requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                true
        }
    }

    override fun hideRefreshing() {
        if (view != null && requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                false
        }
    }

    override fun showMessage(message: String?, isSuccess: Boolean) {
        super<BaseFragment>.showToast(message)
    }

    /**
     * Shown only once setShowErrors(true) has been called; otherwise the message is dropped.
     */
    override fun onError(message: String?) {
        if (showErrors) {
            super<BaseFragment>.onError(message)
        }
    }

    fun setShowErrors(showErrors: Boolean) { this.showErrors = showErrors }

    /**
     * Sets the search plate's background to white, then routes each text change through
     * searchSubject. debounce passes a value on only after 750 ms with no newer one, so quickly
     * typing "m", "ma", "mat" gives one search for "mat". Results are observed on the main thread
     * because onSearchQueryChanged touches the presenter and the views.
     */
    private fun setupSearch() {
        val searchPlate =
            requireView().findViewById<SearchView>(R.id.search_view).findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))
        // setUp later assigns onSearchLayoutClicked to this same view, which does the same work
        // and replaces this listener.
        requireView().findViewById<LinearLayout>(R.id.layout_search).setOnClickListener {
            if (requireView().findViewById<SearchView>(R.id.search_view).isIconified) {
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                requireView().findViewById<SearchView>(R.id.search_view).isIconified = false
            }
        }

        searchSubject = PublishSubject.create()
        // A recreated view's setUp ends the earlier search subscriptions first.
        searchDisposables?.dispose()
        searchDisposables = CompositeDisposable()
        searchDisposables?.add(
            searchSubject!!
                .debounce(750, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ query ->
                    onSearchQueryChanged(query)
                }, { throwable ->
                    onSearchError(throwable)
                })
        )

        requireView().findViewById<SearchView>(R.id.search_view).setOnCloseListener { onSearchClosed() }
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Returning false on submit leaves the submit to the SearchView's default handling.
            // Every text change, including clearing the field, goes to the subject.
            override fun onQueryTextSubmit(query: String): Boolean = false
            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }
        })
    }

    /**
     * The query is trimmed, so "  math " searches "math". Null becomes an empty string, which
     * brings back the no-search empty state in the callbacks.
     */
    private fun onSearchQueryChanged(query: String?) {
        searchQuery = query?.trim()?.toString() ?: ""
        presenter.loadTimings(
            listener?.getBatch()?.batchId ?: -1,
            false,
            true,
            searchQuery
        )
    }

    /**
     * Errors from the debounced stream are only printed. In RxJava an error ends the subscription,
     * so later text changes no longer trigger searches.
     */
    private fun onSearchError(throwable: Throwable) { throwable.printStackTrace() }

    /**
     * Returning false lets the SearchView also carry out its own close.
     */
    private fun onSearchClosed(): Boolean {
        requireView().findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
        return false
    }
}
