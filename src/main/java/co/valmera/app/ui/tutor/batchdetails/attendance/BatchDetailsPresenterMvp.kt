/*
 * Defines the contract the attendance screen uses to drive its presenter: loading pages of
 * timings, building calendar-strip days, parsing and formatting dates, and reading shared state.
 * That state covers the selected date, the latest page of timings, the marked dates and the
 * pagination flags.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.ui.base.MvpPresenter
import java.util.Calendar
import java.util.Date

interface BatchDetailsPresenterMvp<V : BatchDetailsView> :
    MvpPresenter<V> {

    fun loadTimings(batchId: Int, resetDates: Boolean, reset:Boolean, searchText: String)

    fun getAttendanceDays(batchStartDate: Date): ArrayList<VerticalDayModelSelected>

    fun findSelectedDayIndex(days: ArrayList<VerticalDayModelSelected>): Int

    fun parseStringToDate(date: String?, format: String): Calendar

    /** Like parseStringToDate, but null when the date is missing or does not match the format. */
    fun parseDate(date: String?, format: String): Calendar?

    fun formatDate(date: String): String

    fun isTutor(id: Int): Boolean

    fun setFilter(id: String)

    /**
     * Supplies the date sent with each load, and getAttendanceDays needs it to parse.
     */
    var selectedDate: VerticalDayModelSelected?

    val timings: ArrayList<Timing>

    val markedDates: ArrayList<String>

    /**
     * Callers may set this, but canLoadMore is read-only from outside.
     */
    var isLoading: Boolean
    val canLoadMore: Boolean

}
