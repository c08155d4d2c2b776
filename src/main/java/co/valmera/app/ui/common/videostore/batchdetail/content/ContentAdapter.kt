package co.valmera.app.ui.common.videostore.batchdetail.content

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.utils.AppConstants

/**
 * Rows of content items (videos, files, tests) with their download and delete actions.
 */
class ContentAdapter(
    private val context: Context,
    private val items: ArrayList<ContentBaseModel>,
    private val clickListener: ContentClickListener,
    private val isLive: Boolean,
    private val isTutor: Boolean,
    private val courseId: Int
) : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {

    private var offlineManager: OfflineManager? = null

    /** What a live recordings list does with its rows. */
    interface ContentClickListener {
        fun onDownloadClick(model: ContentBaseModel, isResume: Boolean)
        fun onDownloadStarted(context: Context, model: ContentBaseModel)
        fun onVideoClick(model: ContentBaseModel)
        fun onDocumentClick(model: ContentBaseModel)
        fun onTestClick(model: ContentBaseModel, isPublished: Boolean)
        fun onItemLongClick(model: ContentBaseModel)
        fun onDeleteClick(model: ContentBaseModel, isDownloaded: Boolean)
        fun onItemRetry(model: ContentBaseModel)
    }

    class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_content_title)
        val info: TextView = view.findViewById(R.id.tv_content_info)
        val download: TextView = view.findViewById(R.id.tv_content_download)
        val delete: TextView = view.findViewById(R.id.tv_content_delete)
    }

    fun setOfflineManager(offlineManager: OfflineManager?) {
        this.offlineManager = offlineManager
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /** Appends [list] after the rows shown. */
    fun updateItems(list: List<ContentBaseModel>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder =
        ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_content, parent, false))

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val model = items[position]
        val uri = model.url?.let { Uri.parse(it) }
        val isVideo = model.type == AppConstants.ContentType.VIDEO.value
        holder.title.text = model.name
        holder.info.text = model.duration
        holder.itemView.setOnClickListener {
            when (model.type) {
                AppConstants.ContentType.VIDEO.value -> clickListener.onVideoClick(model)
                AppConstants.ContentType.FILE.value -> clickListener.onDocumentClick(model)
                // Only published tests are listed.
                AppConstants.ContentType.TEST.value -> clickListener.onTestClick(model, true)
            }
        }
        holder.itemView.setOnLongClickListener { clickListener.onItemLongClick(model); true }
        // A download already recorded is resumed.
        holder.download.visibility = if (isVideo && uri != null && offlineManager != null) View.VISIBLE else View.GONE
        holder.download.setOnClickListener {
            clickListener.onDownloadClick(model, offlineManager?.isDownloaded(uri!!) == true)
        }
        holder.delete.visibility = if (isLive && isTutor) View.VISIBLE else View.GONE
        holder.delete.setOnClickListener {
            clickListener.onDeleteClick(model, uri != null && offlineManager?.isDownloaded(uri) == true)
        }
    }
}
