/*
 * Binds one row of a performance list, either a filter header or a test entry, and reports clicks
 * through a lambda or the adapter's listener. bindFilter fills the header text, toggles its dot
 * and reports the clicked adapter position. bindTest fills the name, tutor and batch or course,
 * then a timing line chosen by test type and a marks line with the score in bold. courseMode
 * switches a test row from batch details and timings to the course name alone.
 */
package co.valmera.app.ui.common.userprofile.batchfilter

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import java.util.Locale

/**
 * courseMode is fixed for the holder's lifetime, so every test bound to it takes the same layout
 * branch.
 */
class PerformanceViewHolder(
    private val root: View,
    private val viewType: Int,
    private val courseMode: Boolean,
    private val listener: PerformanceAdapter.OnItemClickListener?
) : RecyclerView.ViewHolder(root) {

    /**
     * The views are looked up on each bind rather than cached in fields.
     */
    fun bindFilter(title: String, clickListener: (Int) -> Unit, isShown: Boolean) {
        val filterContainer = root.findViewById<RelativeLayout>(R.id.ll_filter)
        val filterText = root.findViewById<AppCompatTextView>(R.id.testsCount)
        val dot = root.findViewById<ImageView>(R.id.iv_dot)
        filterText.text = title
        if (isShown) {
            dot.visibility = View.VISIBLE
        } else {
            dot.visibility = View.GONE
        }

        // adapterPosition is read when the click happens, so it reflects the holder's current
        // place; RecyclerView gives NO_POSITION if the holder is no longer bound.
        filterContainer.setOnClickListener {
            clickListener.invoke(adapterPosition)
        }
    }

    fun bindTest(test: StudentBatchTest, context: Context?) {
        // A click anywhere on the row reports the bound test model itself, not its position.
        itemView.setOnClickListener {
            listener?.onItemClick(test)
        }

        val name = root.findViewById<AppCompatTextView>(R.id.name)
        val createdByName = root.findViewById<AppCompatTextView>(R.id.createdByName)
        val bull = root.findViewById<View>(R.id.bullet)
        val testType = root.findViewById<AppCompatTextView>(R.id.testType)
        val testTypeOffline = root.findViewById<AppCompatTextView>(R.id.testTypeOffline)
        val testTypePractice = root.findViewById<AppCompatTextView>(R.id.testTypePractice)
        val marks = root.findViewById<AppCompatTextView>(R.id.marks)
        val batchName = root.findViewById<AppCompatTextView>(R.id.batchName)
        val timingsContainer = root.findViewById<LinearLayout>(R.id.ll_timings)
        val timings = root.findViewById<AppCompatTextView>(R.id.tv_timings)
        name.text = test.testName
        // An empty or null tutor name leaves the text view as it already was.
        if (!TextUtils.isEmpty(test.tutorName)) createdByName.text = "by ${test.tutorName}"
        // Course mode puts the course name in the batch field and hides both the bullet and the
        // timing line.
        if (courseMode) {
            if (!TextUtils.isEmpty(test.courseName)) batchName.text = test.courseName
            bull.visibility = View.GONE
            timingsContainer.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(test.batchName)) {
                bull.visibility = View.VISIBLE
                batchName.text = test.batchName
            } else {
                bull.visibility = View.GONE
            }

            timingsContainer.visibility = View.VISIBLE

            // Online tests choose their timing text by onlineTestType. Practice and every other
            // type show the start time. Each branch makes exactly one of the three type labels
            // visible.
            when (test.testType) {
                AppConstants.TestType.Online.value -> {

                    when (test.onlineTestType) {
                        // CLP_CMS tests show a range: start and end, each passed through
                        // formatLocalTime, joined by " - ".
                        AppConstants.OnlineTestType.CLP_CMS.value -> {
                            timings.text = String.format(
                                Locale.ENGLISH,
                                "%s - %s",
                                formatLocalTime(test.startTime, context),
                                formatLocalTime(test.endTime, context)
                            )
                        }
                        else -> {
                            // The literal already ends in a space and the pattern adds another, so
                            // the text reads "Ends at" followed by two spaces and the end time;
                            // the "Starts at" branches below do the same.
                            timings.text = String.format(
                                Locale.ENGLISH,
                                "%s %s",
                                "Ends at ",
                                formatLocalTime(test.endTime, context)
                            )
                        }
                    }

                    testType.visibility = View.VISIBLE
                    testTypeOffline.visibility = View.GONE
                    testTypePractice.visibility = View.GONE
                }
                AppConstants.TestType.Practice.value -> {
                    timings.text = String.format(
                        Locale.ENGLISH,
                        "%s %s",
                        "Starts at ",
                        formatLocalTime(test.startTime, context)
                    )
                    testType.visibility = View.GONE
                    testTypeOffline.visibility = View.GONE
                    testTypePractice.visibility = View.VISIBLE
                }
                else -> {
                    timings.text = String.format(
                        Locale.ENGLISH,
                        "%s %s",
                        "Starts at ",
                        formatLocalTime(test.startTime, context)
                    )
                    testType.visibility = View.GONE
                    testTypePractice.visibility = View.GONE
                    testTypeOffline.visibility = View.VISIBLE
                }
            }
        }

        marks.setTextColor(Color.BLACK)
        // A missing score is written back into the model as 0, so the format below always receives
        // a number.
        if (test.scoredMarks == null) test.scoredMarks = 0F
        // Both values use two decimals in the default locale and only the score is bold; for
        // example 7.5 of 20 becomes <b>7.50</b>/20.00. Some locales write a comma as the decimal
        // mark.
        val coloredText = String.format(
            Locale.getDefault(),
            "<b>%.2f</b>/%.2f",
            test.scoredMarks,
            test.maxMarks
        )
        marks.text = Html.fromHtml(coloredText)
    }

    /**
     * Converts a server time string, read with the pattern from the date_format_Z_gmt resource,
     * into a 12-hour local form with abbreviated month and AM/PM marker; a null context passes a
     * null input pattern to DateUtils.
     */
    private fun formatLocalTime(time: String?, context: Context?): String {
        val inputFormat = context?.getString(R.string.date_format_Z_gmt)
        val outputFormat = "MMM dd yyyy, hh:mm aa"
        return DateUtils.convertToLocalTime(time, inputFormat, outputFormat)
    }

}
