/*
 * Shows the caller's test list in a RecyclerView as a filter header at position 0, a performance
 * chart at position 1 and one row per test after that. getItemViewType returns the position
 * itself, so onCreateViewHolder picks the header layout for 0, the chart for 1 and a test row for
 * any other value. Each test row therefore has its own view type. A row tap first records an
 * analytics event and then reaches the listener set through setItemListener. The header receives
 * the constructor's clickListener and the active flag, and setActive redraws only that header.
 */
package co.valmera.app.ui.common.userprofile.batchfilter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.UserProfileAnalytics
import co.valmera.app.data.model.student.dashboard.StudentBatchTest

class PerformanceAdapter(private val context: Context?, private val tests: ArrayList<StudentBatchTest>,
                         private val showPerformance: Boolean, private val clickListener: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    private var headerCallback: HeaderCallback? = null
    private var itemListener: OnItemClickListener? = null
    /**
     * Passed to the header on each bind. Only setActive changes it.
     */
    private var active: Boolean = false

    fun setHeaderCallback(headerCallback: HeaderCallback?) {
        this.headerCallback = headerCallback
    }

    /**
     * The list is the one passed to the constructor, so clearing it also empties the caller's
     * list. Afterwards getItemCount reports only the header.
     */
    fun clearTests() {
        tests.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == 0) {
            viewHolder = PerformanceViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_header_perfomance_profile, parent, false),
                    viewType,
                    showPerformance,
                    null)
        } else if (viewType == 1) {
            viewHolder = ChartViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_graph_layout, parent, false))
        } else {
            viewHolder = PerformanceViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_profile_perfomance, parent, false),
                    viewType,
                    showPerformance,
                    // A tap on a test row sends the click event, then reaches the item listener.
                    object : OnItemClickListener {
                        override fun onItemClick(test: StudentBatchTest) {
                            trackEvent(parent.context, "ProfilePerformanceItemClicked")
                            itemListener?.onItemClick(test)
                        }
                    })
        }
        return viewHolder
    }

    /**
     * A value of 0 makes the header, 1 makes the chart, and any higher position makes a test row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        // With 0 tests the count is 1, the header only. With 3 tests the count is 5: header, chart
        // and three rows.
        return if (tests.size == 0) tests.size + 1 else tests.size + 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> if (holder is PerformanceViewHolder) {
                // The header title shows the current count, for example "Tests (3)".
                holder.bindFilter("Tests (" + tests.size + ")", clickListener, active)
            }
            // The chart is bound only while tests exist.
            1 -> if (holder is ChartViewHolder && tests.size > 0) {
                holder.bindTests(tests)
            }
            else -> if (holder is PerformanceViewHolder && tests.size > 0) {
                // Rows start at position 2, so position 2 shows tests[0] and position 4 shows
                // tests[2].
                holder.bindTest(tests[position - 2], context)
            }
        }
    }

    fun setActive(active: Boolean) {
        this.active = active
        notifyItemChanged(0)
    }

    fun setItemListener(listener: OnItemClickListener) {
        itemListener = listener
    }

    private fun trackEvent(context: Context, event: String) {
        val map = HashMap<String, String>()
        map["ACTION"] = event
        // The event is sent as a one-entry map under the key "ACTION".
        UserProfileAnalytics.trackEvent(context, map, -1)
    }

    interface OnItemClickListener {
        fun onItemClick(test: StudentBatchTest)
    }

    interface HeaderCallback {
    }
}
