/*
 * Shows each Selectable as a radio button and keeps the taps in a set of checked ids that outlives
 * view recycling. Each tap updates that set, rebinds the whole list from it and then reports the
 * tapped id.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ui.base.Selectable

/**
 * A single-choice list; a tap selects the item and hands its id (as text) to [onSelected]. With [multiSelect]
 * false only one item stays checked.
 */
class SelectSingleItemAdapterNew(
    private val context: Context?,
    private val items: ArrayList<Selectable>,
    private val multiSelect: Boolean,
    private val onSelected: (id: String) -> Unit
) : RecyclerView.Adapter<SelectSingleItemAdapterNew.ItemHolder>() {

    /**
     * Holds itemIds rather than positions, so a check stays with its item. With multiSelect false
     * it holds at most one id, because each tap clears the set before adding.
     */
    private val checked = HashSet<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_single_new, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.itemName
        // The checked state is read from the set on every bind, so a recycled holder never keeps
        // the previous row's check.
        holder.name.isChecked = checked.contains(item.itemId)
        holder.itemView.setOnClickListener {
            if (!multiSelect) checked.clear()
            checked.add(item.itemId)
            // Redrawing every row is what unchecks the earlier choice. The callback runs after
            // that; for example, tapping the item with id 7 passes "7".
            notifyDataSetChanged()
            onSelected(item.itemId.toString())
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: RadioButton = view.findViewById(R.id.rb_item)
    }
}
