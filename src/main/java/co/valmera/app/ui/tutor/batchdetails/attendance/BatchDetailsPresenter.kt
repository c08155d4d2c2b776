/*
 * Loads a batch's class timings one page at a time for the selected date, filter and search text,
 * and reports counts and loading state to the view. loadTimings fetches on the io scheduler and
 * handles the result on the ui scheduler, then updates offset, canLoadMore and markedDates. On
 * failure it stores its arguments in a Bundle for handleApiError; onResult uses that Bundle to run
 * the load again from the first page. The remaining methods parse and format the date strings
 * behind the calendar strip.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import android.os.Bundle
import co.april2019.bgt.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class BatchDetailsPresenter<V: BatchDetailsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BatchDetailsPresenterMvp<V> {

    companion object {
        private const val FETCH_CLASS_EVENTS = "FETCH_CLASS_EVENTS"
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_SEARCH = "PARAM_SEARCH"
        private const val PARAM_RESET_DATES = "PARAM_RESET_DATES"
    }

    override var isLoading = false
    override var selectedDate: VerticalDayModelSelected? = null
    /**
     * Moves forward by limit only after a full page arrives.
     */
    private var offset = 0
    override var timings: ArrayList<Timing> = arrayListOf()
        private set
    override var markedDates: ArrayList<String> = arrayListOf()
        private set
    /**
     * Sent unchanged to getBatchTimings; the default is "0" until setFilter is called.
     */
    private var filter: String = "0"
    /**
     * Page size. A page with fewer rows than this ends paging.
     */
    private val limit = 50;
    override var canLoadMore = true

    override fun setFilter(id: String) {
        filter = id
    }

    override fun loadTimings(batchId: Int, resetDates: Boolean, reset:Boolean, searchText: String) {
        mvpView.showRefreshing()
        isLoading = true
        // Rewinding before the request makes it fetch the first page.
        if(reset){
            resetPagination()
        }
        compositeDisposable.add(dataManager.getBatchTimings(dataManager.orgName, batchId, selectedDate?.date,
            filter, limit, offset, searchText)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // A detached view gets no callbacks; the result is dropped and isLoading keeps its
                // value.
                if (!isViewAttached)
                    return@subscribe

                mvpView.hideRefreshing()
                isLoading = false
                // Without resetDates the dates are merged and de-duplicated through a set, which
                // keeps the first-seen order: [a, b] plus [b, c] gives [a, b, c].
                markedDates = if (resetDates) it.data?.selectedDates ?: arrayListOf() else {
                    markedDates.addAll(it.data?.selectedDates ?: arrayListOf())
                    ArrayList(markedDates.toSet())
                }

                if (it.data != null && it.data!!.timings != null) {
                    // The page replaces timings rather than adding to them.
                    timings = it.data?.timings ?: arrayListOf()

                    // Example: 50 rows move offset from 0 to 50 and keep canLoadMore true; 20 rows
                    // set canLoadMore false and leave offset alone.
                    if (timings.size < limit) {
                        canLoadMore = false
                    } else {
                        canLoadMore = true
                        offset += limit
                    }
                    mvpView.updateCountsAndReset(reset, it.data?.totalStudentCount ?: -1, it.data?.totalStudentInBatch ?: -1)
                    mvpView.showTimingsLoaded()
                } else {
                    // With no timings list only the counts change, and pagination stays as it was.
                    mvpView.updateCounts(it.data?.totalStudentCount ?: -1, it.data?.totalStudentInBatch ?: -1, false)
                }
            }, {
                if (!isViewAttached)
                    return@subscribe
                // Both counts are -1 with isError true. The Bundle below holds this call's
                // arguments so it can be replayed.
                mvpView.updateCounts(-1, -1, true)

                val bundle = Bundle()
                bundle.putInt(PARAM_BATCH_ID, batchId)
                bundle.putBoolean(PARAM_RESET_DATES, resetDates)
                bundle.putString(PARAM_SEARCH, searchText)

                handleApiError(it as? RetrofitException, bundle, FETCH_CLASS_EVENTS)
                mvpView.hideRefreshing()
            })
        )
    }

    /**
     * Needs selectedDate set, with a date in the app's date format, because parseStringToDate does
     * not catch parse failures.
     */
    override fun getAttendanceDays(batchStartDate: Date): ArrayList<VerticalDayModelSelected> {
        return ErrorLogger.getAttendanceDaysList(
            parseStringToDate(selectedDate?.date, mvpView.provideActivityContext().getString(R.string.date_format)),
            7, markedDates, batchStartDate)
    }

    override fun findSelectedDayIndex(
        days: ArrayList<VerticalDayModelSelected>
    ): Int {
        // The last matching day wins; the result is 0 when nothing matches.
        var selectedIndex = 0

        for (i in days.withIndex()) {
            if (i.value.date == selectedDate?.date) {
                selectedIndex = i.index
            }
        }
        return selectedIndex
    }

    fun resetPagination() {
        offset = 0
        canLoadMore = true
    }

    override fun parseStringToDate(date: String?, format: String): Calendar {
        val cal = Calendar.getInstance()
        // Locale.ENGLISH keeps month and day names parseable whatever the device language. A
        // mismatched string throws ParseException.
        val sdf = SimpleDateFormat(format, Locale.ENGLISH)
        cal.time = sdf.parse(date)
        return cal
    }

    override fun parseDate(date: String?, format: String): Calendar? =
        if (date == null) null else runCatching { parseStringToDate(date, format) }.getOrNull()

    override fun formatDate(date: String): String {
       // Output has the full weekday, a two-digit day, the full month name and a four-digit year.
       return DateUtils.getDateTimeFromIstString(date,
            mvpView.provideActivityContext().getString(R.string.date_format), "EEEE, dd MMMM yyyy")
    }

    override fun isTutor(id: Int): Boolean {
        return id == dataManager.tutorId
    }

    /**
     * Replays a failed timings fetch, always with reset true so paging starts over. A missing
     * Bundle falls back to batch id -1 and resetDates true.
     */
    override fun onResult(bundle: Bundle?, apiTag: String?) {
        if (FETCH_CLASS_EVENTS == apiTag) {
            val batchId = bundle?.getInt(PARAM_BATCH_ID) ?: -1
            val resetDates = bundle?.getBoolean(PARAM_RESET_DATES) ?: true
            val query = bundle?.getString(PARAM_SEARCH) ?: "true"

            loadTimings(batchId, resetDates, true, query)
        }
    }
}
