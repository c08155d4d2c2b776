/*
 * Lists report reasons as check rows and tracks the ids of the checked ones in one set that it
 * shares with the listener. Each view holder forwards its checkbox changes, with the holder's
 * position, to a callback made in onCreateViewHolder. That callback adds or removes the reason's
 * id and then passes the same set object to SelectionListener. onBindViewHolder restores each
 * row's check from the set, so recycled rows keep the right state.
 */
package co.valmera.app.ui.common.chatV2.report

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.ReportAbuseType
import co.valmera.app.databinding.ReportTypeItemBinding

class ReportTypeAdapter(
    private var reportTypes: ArrayList<ReportAbuseType>,
    private val listener: SelectionListener
) :
    RecyclerView.Adapter<ReportTypeAdapter.ReportTypeViewHolder>() {
    private var selectedIds: HashSet<Int> = HashSet()

    interface SelectionListener {
        fun onSelectionChanged(updatedReportIds: HashSet<Int>)
    }

    class ReportTypeViewHolder(
        private val binding: ReportTypeItemBinding,
        private val listener: ItemCheckListener
    ) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // A tap anywhere on the row flips the box, which fires the checked listener set in
            // bind.
            binding.root.setOnClickListener {
                binding.checkBox.toggle()
            }
        }


        fun bind(reportAbuseType: ReportAbuseType, checked: Boolean) {
            binding.typeText.text = reportAbuseType.text
            // A recycled holder shows its new reason's state; the old listener is dropped first so
            // setting it reports nothing.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.isChecked = checked
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                listener.onItemChecked(isChecked, position)
            }
        }
    }

    interface ItemCheckListener {
        fun onItemChecked(checked: Boolean, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportTypeViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ReportTypeItemBinding.inflate(layoutInflater, parent, false)
        return ReportTypeViewHolder(binding, object : ItemCheckListener {
            override fun onItemChecked(checked: Boolean, position: Int) {
                if (checked) {
                    // Reasons with a null id never enter the set, yet the listener is still told
                    // of the change.
                    reportTypes[position].id?.let {
                        selectedIds.add(it)
                    }
                } else {
                    reportTypes[position].id?.let {
                        selectedIds.remove(it)
                    }
                }
                listener.onSelectionChanged(selectedIds)
            }
        })
    }

    override fun getItemCount(): Int {
        return reportTypes.size
    }

    override fun onBindViewHolder(holder: ReportTypeViewHolder, position: Int) {
        holder.bind(reportTypes[position], reportTypes[position].id in selectedIds)
    }
}
