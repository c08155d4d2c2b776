/*
 * Binds day models into the date strip, and keeps two pieces of adapter state: the selected index
 * and the list of marked date strings. Each setter stores its value and redraws every row with
 * notifyDataSetChanged. A tap on a row makes that row the selected one, redraws the strip, and
 * then passes the position to the click listener.
 */
package co.valmera.app.ui.common.utils.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected

/**
 * The date strip: day name over day of month; the selected day is highlighted and days with attendance marked.
 */
class VerticalDateListAdapter(private val context: Context?, days: ArrayList<VerticalDayModelSelected>) :
    RecyclerView.Adapter<VerticalDateListAdapter.DayHolder>() {

    /**
     * Public and replaceable. A null list gives zero rows, and binding then does nothing.
     */
    var dayList: ArrayList<VerticalDayModelSelected>? = days
    /**
     * -1 matches no row, so no day is highlighted until something is selected.
     */
    private var selectedPosition = -1
    private var markedDates: ArrayList<String> = arrayListOf()
    private var onItemClick: ((Int) -> Unit)? = null

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        onItemClick = listener
    }

    fun setMarkedDates(dates: ArrayList<String>) {
        // Matching uses day.date with contains, so these strings must have exactly the same form
        // as the models' date field.
        markedDates = dates
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vertical_date, parent, false))

    override fun getItemCount() = dayList?.size ?: 0

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val day = dayList?.get(position) ?: return
        val selected = position == selectedPosition
        holder.dayName.text = day.dayName
        holder.dayOfMonth.text = day.dayOfMonth.toString()
        holder.dayOfMonth.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        // Passing 0 clears the background. Recycled rows would otherwise keep the highlight of the
        // day they showed before.
        holder.itemView.setBackgroundResource(if (selected) R.drawable.shape_date_selected else 0)
        // INVISIBLE rather than GONE keeps the marker's space, so marked and unmarked days line
        // up.
        holder.marked.visibility = if (markedDates.contains(day.date)) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not taken from the bind, because it can
            // change after the list shifts. It is -1 for a holder that is being removed, and -1
            // then clears the selection.
            val tapped = holder.adapterPosition
            // The strip is updated before the listener runs, so the listener already sees the new
            // selection.
            setSelectedPosition(tapped)
            onItemClick?.invoke(tapped)
        }
    }

    class DayHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayName: TextView = view.findViewById(R.id.tv_day_name)
        val dayOfMonth: TextView = view.findViewById(R.id.tv_day_of_month)
        val marked: View = view.findViewById(R.id.view_marked)
    }
}
