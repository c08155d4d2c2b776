/*
 * Shows a header row followed by one row per assignment in a RecyclerView. The whole list is
 * replaced through setItems or emptied through clearItems. Position 0 always maps to the header,
 * so each assignment sits one slot past its list index. The header gets the constructor's click
 * lambda, the item count and the active flag. A tap on a row goes to the optional callback set
 * with setCallback and is logged as an analytics event.
 */
package co.valmera.app.ui.common.userprofile.assignment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.UserProfileAnalytics
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import java.util.ArrayList
import java.util.HashMap

class AssignmentProfileAdapter(private val clickListener: (Unit) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * The list is public, and changing it directly skips the notify calls that setItems and
     * clearItems make.
     */
    val items = ArrayList<AssignmentModel>(0)
    /**
     * Read only by the header binding and changed only through setActive.
     */
    private var active: Boolean = false
    private var callback: AssignmentClickListener? = null

    fun getCallback(): AssignmentClickListener? = callback

    /**
     * Copies the entries into the adapter's own list, so later changes to the argument list do not
     * reach the adapter.
     */
    fun setItems(items: ArrayList<AssignmentModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    // View type 0 is the header; every other position gets an assignment row
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): AssignmentViewHolder {
        return when (viewType) {
            0 -> {
                val viewAllHeader = LayoutInflater.from(parent.context).inflate(R.layout.fragment_assignment_profile_header, parent, false)
                AssignmentViewHolder(viewAllHeader)
            }
            else -> {
                val assignmentItem = LayoutInflater.from(parent.context).inflate(R.layout.layout_student_profile_assignment_item, parent, false)
                AssignmentViewHolder(assignmentItem)
            }
        }
    }

    /**
     * Returning the position gives each row its own view type. inflateViewHolder treats only 0 as
     * the header, so position 3, for example, still gets the item layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        // The extra one is the header, so an empty list still shows one row: the header with a
        // count of 0.
        return items.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as AssignmentViewHolder, position)
    }

    fun bindItemHolder(holder: AssignmentViewHolder, position: Int) {
        when {
            position == 0 -> {
                holder.bindHeader(clickListener, items.size, active)
            }
            else -> {
                // Subtracting one undoes the header offset, so position 1 shows items[0].
                val model = items[position - 1]
                holder.bindAssignment(model)
                holder.itemView.setOnClickListener {
                    // Looks the model up again at tap time, using the position captured when the
                    // row was bound.
                    callback?.onAssignmentClick(items[position - 1])
                    trackEvent(holder.itemView.context, "Profile_Assignment_Click")
                }
            }
        }
    }

    fun setActive(active: Boolean) {
        this.active = active
        // Only the header depends on the flag, so only position 0 is rebound.
        notifyItemChanged(0)
    }

    private fun trackEvent(context: Context, event: String) {
        val hashMap = HashMap<String, String>()
        hashMap["ACTION"] = event
        // Sends the event name under the key ACTION as a one-entry map.
        UserProfileAnalytics.trackEvent(context, hashMap, -1)
    }

    fun setCallback(callback: AssignmentClickListener) {
        this.callback = callback
    }

    interface AssignmentClickListener {
        fun onAssignmentClick(assignmentModel: AssignmentModel)
    }
}
