/*
 * Binds one row of the assignments list: either the header with its count, filter dot and filter
 * tap, or one assignment's fields.
 */
package co.valmera.app.ui.common.userprofile.assignment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel

/** The assignments header ("Assignments (n)" and its filter, dotted while a filter is on) or one assignment. */
class AssignmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * With count 3 the title reads "Assignments (3)". The dot shows only while active is true. The
     * filter area calls clickListener with Unit.
     */
    fun bindHeader(clickListener: (Unit) -> Unit, count: Int, active: Boolean) {
        itemView.findViewById<TextView>(R.id.tv_assignment_count).text = "Assignments ($count)"
        itemView.findViewById<View>(R.id.iv_filter_dot).visibility = if (active) View.VISIBLE else View.GONE
        itemView.findViewById<View>(R.id.ll_assignment_filter).setOnClickListener { clickListener(Unit) }
    }

    fun bindAssignment(model: AssignmentModel) {
        itemView.findViewById<TextView>(R.id.tv_assignment_title).text = model.title
        itemView.findViewById<TextView>(R.id.tv_assignment_batch).text = model.batchName
        // A null due date leaves the text empty instead of showing "Due null".
        itemView.findViewById<TextView>(R.id.tv_assignment_due).text = model.dueDate?.let { "Due $it" }
        itemView.findViewById<TextView>(R.id.tv_assignment_status).text = model.status
    }
}
