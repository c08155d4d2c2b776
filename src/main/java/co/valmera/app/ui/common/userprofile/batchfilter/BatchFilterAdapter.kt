/*
 * Backs a checkbox list of batches whose selection is a set of ids kept apart from the row
 * objects, and binding, taps and bulk calls all read and write that set. Bulk calls change the
 * set, recompute the listener's all-selected flag and count, then refresh every row. A tap changes
 * one id and refreshes only that row. Only five rows show until toggleExpanded lifts the limit.
 */
package co.valmera.app.ui.common.userprofile.batchfilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import java.util.Locale

class BatchFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items :MutableList<MyBottomSheetDTO> =  mutableListOf()
    /**
     * May hold ids absent from items, since selectBatches adds whatever it is given; its size is
     * the count reported to the listener.
     */
    private val selectedIds: HashSet<Int> = hashSetOf()
    private var interactionListener: BatchSelectionListener? = null
    var isExpanded = false
        private set

    private val titleSet = HashSet<String>()

    fun setItems(data: List<MyBottomSheetDTO>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setInteraction(interaction: BatchSelectionListener) {
        this.interactionListener = interaction
    }

    /**
     * Adds the ids to the existing selection without clearing it, sets each item's own selected
     * flag to match, and reorders the list.
     */
    fun selectBatches(selectedBatches: HashSet<Int>) {
        selectedIds.addAll(selectedBatches)
        val copy = mutableListOf<MyBottomSheetDTO>()
        copy.addAll(items)
        copy.forEach {
            if (selectedIds.contains(it.id)) {
                it.setIsSelected(true)
            } else {
                it.setIsSelected(false)
            }
        }

        // Sort by title, then move the selected batches to the top
        copy.sortWith { o1, o2 -> o1.title!!.lowercase(Locale.getDefault()).compareTo(o2.title!!.lowercase(Locale.getDefault())) }
        // sortWith is stable, so this pass keeps title order within the selected and unselected
        // groups: b (selected), A, c (selected) become A, b, c, then b, c, A. A null title throws
        // in the previous pass.
        copy.sortWith { o1, o2 -> o2.isSelected.compareTo(o1.isSelected) }
        items.clear()
        items.addAll(copy)

        notifyInteraction()
        notifyDataSetChanged()
    }

    /**
     * Returns the live set, so changes made through it skip the listener updates.
     */
    fun getSelectedIds(): HashSet<Int> {
        return selectedIds
    }

    fun selectAll() {
        items.forEach { selectedIds.add(it.id) }
        notifyInteraction()
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        notifyInteraction()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        return BatchViewHolder(view)
    }

    // Shows at most 5 batches until the list is expanded
    override fun getItemCount(): Int {
        // Example: 8 items give 5 collapsed and 8 expanded; 3 items give 3 either way.
        return if (items.size > 5) {
            if (isExpanded) items.size
            else
                5
        } else {
            items.size
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as BatchViewHolder, position)
    }

    fun bindItem(holder: BatchViewHolder, position: Int) {
        val item = items[position];
        holder.nameView?.let {
            it.text = item.title
            it.setOnClickListener {
                onHolderClicked(holder, this, item, position, it)
            }
        }

        holder.checkBox?.let {
            // Detaching first stops the previous row's handler, left on a recycled view, from
            // firing when isChecked is set and changing the selection.
            it.setOnCheckedChangeListener(null)
            it.isChecked = selectedIds.contains(item.id)
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckChanged(
                    this,
                    item,
                    position,
                    buttonView,
                    isChecked
                )
            }
        }
    }

    private fun onHolderClicked(
        holder: BatchViewHolder,
        adapter: BatchFilterAdapter,
        item: MyBottomSheetDTO,
        position: Int,
        view: View
    ) {
        // Flips the checkbox's current state; with no checkbox the result is false, so the id is
        // removed.
        val isSet = holder.checkBox?.isChecked?.not() ?: false
        if (isSet) {
            adapter.selectedIds.add(item.id)

        } else {
            adapter.selectedIds.remove(item.id)
        }
        adapter.notifyItemChanged(position)
        adapter.notifyInteraction()
    }

    private fun onCheckChanged(
        adapter: BatchFilterAdapter,
        item: MyBottomSheetDTO,
        position: Int,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        if (isChecked) {
            adapter.selectedIds.add(item.id)

        } else {
            adapter.selectedIds.remove(item.id)
        }
        adapter.notifyItemChanged(position)
        adapter.notifyInteraction()
    }

    fun toggleExpanded() {
        isExpanded = !isExpanded
        notifyDataSetChanged()
    }

    /**
     * The flag turns false at the first unselected item and stays false, and the listener is
     * called once per item, so only the last call reflects the whole list: ids 1, 2, 3 with {1, 3}
     * selected give (true, 2), (false, 2), (false, 2). An empty list reports false.
     */
    private fun notifyInteraction() {
        if (items.isNotEmpty()) {
            var isChecked = true
            items.forEachIndexed { index, batch ->
                if (selectedIds.contains(batch.id)) {
                    selectedIds.add(batch.id)
                } else {
                    selectedIds.remove(batch.id)
                    isChecked = false
                }
                interactionListener?.onAllSelectedChanged(isChecked)
                interactionListener?.onSelectedCountChanged(selectedIds.size)
            }
        } else {
            interactionListener?.onAllSelectedChanged(false)
            interactionListener?.onSelectedCountChanged(selectedIds.size)
        }
    }

    fun resetSelection() {
        selectedIds.clear();
        notifyInteraction()
        notifyDataSetChanged()
    }

    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(R.id.tv_batch_name)
        val checkBox: CheckBox? = itemView.findViewById(R.id.cb_batch)
    }

    interface BatchSelectionListener {
        fun onAllSelectedChanged(selected: Boolean)
        fun onSelectedCountChanged(count: Int)
    }

}
