/*
 * Shows each BatchList item as a row with its name and a selection circle, and keeps the selection
 * state on the model objects rather than in the adapter. Tapping a circle flips that item's
 * isSelected flag and redraws every row. setAllSelected sets one state on all items. getBatches
 * hands back the same list, so the caller reads the selections made here from it.
 */
package co.valmera.app.ui.tutor.feemanagement.students.list.batchselect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.utils.ErrorLogger

class BatchSelectAdapter(private var context: Context, private var batchList: ArrayList<BatchList>) : RecyclerView.Adapter<BatchSelectAdapter.BatchSelectViewHolder>() {

    /**
     * Built once from the constructor context; createBatchViewHolder force-unwraps it.
     */
    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    inner class BatchSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {

                }
            }
        }

        val nameText: TextView = itemView.findViewById(R.id.tv_name)
        val selectionCircle: RelativeLayout = itemView.findViewById(R.id.rl_selected)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchSelectViewHolder {
        return createBatchViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BatchSelectViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return batchList.size
    }

    private fun createBatchViewHolder(parent: ViewGroup): BatchSelectViewHolder {
        return BatchSelectViewHolder(inflater!!.inflate(R.layout.item_select_single, parent, false))
    }

    private fun bindItem(holder: BatchSelectViewHolder, position: Int) {
        val batch: BatchList = batchList[position]

        holder.nameText.text = batch.name
        // Both backgrounds are set explicitly on each bind, so a recycled row never keeps the
        // previous item's circle.
        if (batch.isSelected) holder.selectionCircle.setBackgroundDrawable(ErrorLogger.getDrawable(R.drawable.shape_circle_filled_green, context)) else holder.selectionCircle.setBackgroundDrawable(ErrorLogger.getDrawable(R.drawable.shape_circle_filled_white_gray_outline, context))

        // The listener captures the batch bound at this moment; notifyDataSetChanged rebinds every
        // row so the flipped circle is redrawn.
        holder.selectionCircle.setOnClickListener {
            batch.setIsSelected(!batch.isSelected)
            notifyDataSetChanged()
        }
    }

    /**
     * One full refresh after the loop rather than one per item.
     */
    fun setAllSelected(isSelected: Boolean) {
        for (i in 0 until batchList.size) {
            batchList[i].setIsSelected(isSelected)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so changes made through it show up in this adapter.
     */
    fun getBatches(): ArrayList<BatchList> {
        return batchList
    }

}
