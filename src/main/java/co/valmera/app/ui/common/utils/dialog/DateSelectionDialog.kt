/*
 * Wraps the platform DatePickerDialog in a DialogFragment. The setters only store the start date,
 * bounds and listener. onCreateDialog reads them when the picker is built, so the setters must be
 * called before the dialog is shown.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Picks a date between an optional minimum and maximum; the choice goes to the date-selected listener.
 */
class DateSelectionDialog : DialogFragment() {

    /**
     * Starts at the current date and time at the moment the fragment is constructed.
     */
    private val date = Calendar.getInstance()
    private var minDate: Long? = null
    private var maxDate: Long? = null
    private var listener: ((year: Int, month: Int, day: Int) -> Unit)? = null

    /**
     * The month is zero-based, as in Calendar, so 0 is January. The listener's month is zero-based
     * too.
     */
    fun setDate(year: Int, month: Int, day: Int) = date.set(year, month, day)

    fun setMinDate(millis: Long) {
        minDate = millis
    }

    fun setMaxDate(millis: Long) {
        maxDate = millis
    }

    fun setOnDateSelectedListener(listener: (year: Int, month: Int, day: Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = DatePickerDialog(requireContext(), { _, y, m, d -> listener?.invoke(y, m, d) },
            date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
        // The picker's bounds are set only when a value was given. Otherwise it keeps its
        // defaults.
        minDate?.let { dialog.datePicker.minDate = it }
        maxDate?.let { dialog.datePicker.maxDate = it }
        return dialog
    }

    companion object {
        const val TAG = "DateSelectionDialog"
    }
}
