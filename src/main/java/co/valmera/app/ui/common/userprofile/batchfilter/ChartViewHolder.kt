/*
 * Binds one RecyclerView row that draws a line chart of at most the first ten tests it is given,
 * in reversed order, or clears the chart when the list is empty.
 */
package co.valmera.app.ui.common.userprofile.batchfilter

import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.ui.common.chart.ChartHelper
import com.github.mikephil.charting.charts.LineChart

class ChartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tests = ArrayList<StudentBatchTest>()
    private var lineChart: LineChart = itemView.findViewById(R.id.lcPerformance)
    private var chartHelper: ChartHelper? = null

    fun bindTests(data: ArrayList<StudentBatchTest>) {
        // Below KitKat the method returns at once, so no chart helper is created and the chart is
        // left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }

        // The helper is created on the first bind and then reused on every later bind of this
        // holder.
        if (chartHelper == null) {
            chartHelper = ChartHelper(itemView.context, lineChart)
        }

        tests.clear()
        // For example, 15 tests keep only data[0] to data[9], and 4 tests keep all four.
        val maxItems = if (data.size > 10) 10 else data.size
        for (i in 0 until maxItems) {
            tests.add(data[i])
        }

        if (tests.size > 0) {
            // The chart gets the kept tests back to front, so data[0] ends up last.
            tests.reverse()
            chartHelper?.setData(tests)
        } else {
            chartHelper?.clearData()
        }
    }
}
