/*
 * Lists batches with checkboxes for a filter and tracks the chosen ids in a set kept apart from
 * the displayed list. Tapping a name or toggling a box adds or removes the id and rebinds that
 * row. It then reports, through the optional SelectionListener, whether every listed batch is
 * selected and how many ids are held. selectBatches merges preselected ids and reorders the list
 * so selected batches come first. The list is cut to five rows until toggleExpanded opens it.
 */
package co.valmera.app.ui.common.userprofile.assignment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale

class BatchFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var batches: MutableList<MyBottomSheetDTO> = mutableListOf()
    /**
     * Selection is keyed by id, not position, so it survives reordering and collapsing. It can
     * also hold ids that are not in the current list, and the reported count includes them.
     */
    private val selectedBatchIds = hashSetOf<Int>()
   private var interactionListener: SelectionListener? = null
    interface SelectionListener {
        fun onAllSelectionChanged(isAllSelected: Boolean)
        fun onSelectionCountChanged(count: Int)
    }

    private val batchTags: HashSet<String> = hashSetOf()
    /**
     * Starts collapsed, and only toggleExpanded changes it.
     */
    var isExpanded: Boolean = false
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as BatchViewHolder, position)
    }

    /**
     * Replaces the rows but leaves selectedBatchIds untouched.
     */
    fun setBatches(data: List<MyBottomSheetDTO>) {

        batches.clear()

        batches.addAll(data)

        notifyDataSetChanged()
    }

    fun setInteractionListener(interaction: SelectionListener){
        interactionListener = interaction
    }

    fun selectBatches(selectedBatches: HashSet<Int>) {
        // Add selected IDs to the main selection set
        selectedBatchIds.addAll(selectedBatches)

        // Works on a copy and sets each DTO's own isSelected flag from the merged set before
        // sorting.
        val originalValues = ArrayList<MyBottomSheetDTO>()
        originalValues.addAll(batches)
        for (dto in originalValues) {
            dto.setIsSelected(selectedBatchIds.contains(dto.id))
        }
        // There are two passes: first alphabetical ignoring case, then by selected flag. Because
        // sortWith is stable, the second pass keeps the alphabetical order inside each group, so
        // [c selected, a, b selected] becomes [b, c, a]. Every title must be non-null here.
        originalValues.sortWith { first, second ->
            val valueLeft = first.title!!.lowercase(Locale.getDefault())
            val valueRight = second.title!!.lowercase(Locale.getDefault())
            valueLeft.compareTo(valueRight)
        }

        // Comparing second to first puts selected (true) ahead of unselected (false).
        originalValues.sortWith(Comparator { first, second ->
            java.lang.Boolean.compare(second.isSelected, first.isSelected)
        })

        batches.clear()
        batches.addAll(originalValues)

        setBatches(originalValues)
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Returns the live set, so callers see later changes and can also modify it.
     */
    fun getSelectedBatchIds(): HashSet<Int> = selectedBatchIds

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        return BatchViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With 8 batches this gives 5 rows when collapsed and 8 when expanded; with 3 batches it
        // gives 3 either way.
        return if (batches.size > 5) if (isExpanded) batches.size else 5 else batches.size
    }

    fun bindHolder(holder: BatchViewHolder, position: Int): Unit =holder.run{
        val dto = batches[position]
        nameView?.let { textView ->
            textView.text = dto.title
            textView.setOnClickListener {

                // A name tap flips the selection based on the box's current state. The rebind
                // triggered by notifyItemChanged then sets the box from the set.
                if (checkBox?.isChecked == false)
                    selectedBatchIds.add(dto.id)
                else
                    selectedBatchIds.remove(dto.id)
                notifyItemChanged(position)
                updateSelectionState()

            }
        }

        checkBox?.let { checkBox ->
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = selectedBatchIds.contains(dto.id)
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    selectedBatchIds.add(dto.id)
                else
                    selectedBatchIds.remove(dto.id)
                notifyItemChanged(position)
                updateSelectionState()
            }
        }
    }

    fun toggleExpanded() {
        isExpanded = !isExpanded
        notifyDataSetChanged()
    }


    class BatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView? = view.findViewById(R.id.tv_batch_name)
        val checkBox: CheckBox? = view.findViewById(R.id.cb_batch)

    }

    private fun updateSelectionState() {
        // Only listed batches count here. all is true on an empty list, so with no batches the
        // listener hears isAllSelected = true.
        val isAllSelected = batches.all { selectedBatchIds.contains(it.id) }.also {
            " isAllSelected $it".also { it1 -> println(it1) }
        }
        // Notify listeners
        interactionListener?.onAllSelectionChanged(isAllSelected)
        interactionListener?.onSelectionCountChanged(selectedBatchIds.size)

                }

    fun selectAll() {
        // Adds every listed batch, including those hidden past the fifth row while collapsed.
        batches.forEach { selectedBatchIds.add(it.id) }
        updateSelectionState()
        notifyDataSetChanged()
    }

    fun clearSelection() {
        // Clears ids for batches that are not listed as well. The count then reports 0 and, for a
        // non-empty list, not-all-selected.
        selectedBatchIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

   fun resetSelection() {
        " clearBatchIds ".also { println(it) }
        // Runs the same steps as clearSelection.
        selectedBatchIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }
}
