/*
 * Shows BatchProgressModel rows with a single view type. setItems copies the given list into its
 * own and redraws everything. Each row is inflated into a BatchViewHolder that gets the adapter's
 * canManage flag, and binding hands that holder the current listener.
 */
package co.valmera.app.ui.common.userprofile.batchprogress

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel

class BatchListAdapter(private val canManage: Boolean): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<BatchProgressModel>(0)
    /**
     * Null until setCallback runs; rows bound before then keep a null listener until they are
     * bound again.
     */
    private var actionListener: BatchActionListener? = null

    interface BatchActionListener {
        fun onOptionsClicked(hasPermission: Boolean, batchCode: String)
        fun onBatchSelected(
            batchId: Int,
            batchCode: String,
            status: Int,
            createdDate: String
        )

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates BatchViewHolder.
        bindItemHolder(holder as BatchViewHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = createItemHolder(parent, viewType)

    fun setItems(items: ArrayList<BatchProgressModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * type is ignored; every row uses the same layout.
     */
    fun createItemHolder(parent: ViewGroup, type: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_user_profile_batch_item, parent, false)
        return BatchViewHolder(view, canManage)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItemHolder(holder: BatchViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, actionListener)
    }

    fun setCallback(callback: BatchActionListener) {
        actionListener = callback
    }
}
