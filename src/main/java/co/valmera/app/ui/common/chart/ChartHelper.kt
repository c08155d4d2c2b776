/*
 * Plots tests on a LineChart as percentage scores, with x set to each test's index in the list.
 */
package co.valmera.app.ui.common.chart

import android.content.Context
import android.graphics.Color
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * Draws a student's tests as a line of percentage scores, one point per test in the order given.
 */
class ChartHelper(private val context: Context, private val chart: LineChart) {

    fun setData(tests: ArrayList<StudentBatchTest>) {
        val entries = tests.mapIndexed { i, test ->
            val max = test.maxMarks ?: 0F
            // For example, 45 marks scored out of 60 plots at 75. A null or zero maximum plots 0,
            // which avoids division by zero, and null marks scored count as 0.
            Entry(i.toFloat(), if (max > 0F) (test.scoredMarks ?: 0F) * 100F / max else 0F)
        }
        val set = LineDataSet(entries, "Score %")
        set.color = Color.parseColor("#3F51B5")
        chart.data = LineData(set)
        // Redraws the chart with the new data.
        chart.invalidate()
    }

    fun clearData() {
        chart.clear()
    }
}
