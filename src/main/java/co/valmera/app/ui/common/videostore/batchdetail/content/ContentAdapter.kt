/*
 * Binds course content rows and routes taps to whichever of three listener kinds the caller passed
 * in. onBindViewHolder fills the shared fields, then takes one of three paths depending on which
 * listener is non-null: bindContentList, onUpdateClick or bindLive. Each public constructor sets
 * exactly one listener, so each adapter instance only ever uses one path. The list given to the
 * constructor is the same object that clearItems, addItems and updateItems change.
 * setOfflineManager should be called before rows bind, because download labels and the offline
 * flags read the manager at bind time and again at tap time.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.utils.AppConstants

/**
 * Rows of course content (folders, videos, files, tests) with their lock state. Taps go to one of three listener
 * flavours: [Listener] (course content list), [ContentListener] (course updates) or [ContentClickListener] (live
 * recordings).
 */
class ContentAdapter private constructor(
    private val context: Context,
    private val items: ArrayList<ContentBaseModel>,
    private val listener: Listener?,
    private val contentListener: ContentListener?,
    private val clickListener: ContentClickListener?,
    private val isUpdate: Boolean,
    private val isTutor: Boolean,
    private val courseId: Int
) : RecyclerView.Adapter<ContentAdapter.ViewHolder>() {

    /**
     * Adapter for the course content list. Because isTutor and courseId follow the defaulted
     * isUpdate, a caller that leaves isUpdate out must pass them by name.
     */
    constructor(context: Context, items: ArrayList<ContentBaseModel>, listener: Listener, isUpdate: Boolean = false,
                isTutor: Boolean, courseId: Int) : this(context, items, listener, null, null, isUpdate, isTutor, courseId)

    /**
     * Adapter for course updates: only contentListener is set, so every row tap goes through
     * onUpdateClick and no action button is shown.
     */
    constructor(context: Context, items: ArrayList<ContentBaseModel>, listener: ContentListener, isUpdate: Boolean = false,
                isTutor: Boolean, courseId: Int) : this(context, items, null, listener, null, isUpdate, isTutor, courseId)

    /**
     * Adapter for live recordings: here isUpdate together with isTutor decides whether the delete
     * label shows.
     */
    constructor(context: Context, items: ArrayList<ContentBaseModel>, listener: ContentClickListener, isUpdate: Boolean = false,
                isTutor: Boolean, courseId: Int) : this(context, items, null, null, listener, isUpdate, isTutor, courseId)

    /** The course content list's actions. */
    interface Listener {
        fun onContentSelected(content: ContentBaseModel)
        fun onContentItemClick(content: ContentBaseModel)
        fun onContentPlay(content: ContentBaseModel)
        fun onFileClick(content: ContentBaseModel)
        fun onTestClick(content: ContentBaseModel, isTestNotAllowed: Boolean)
        fun onDownloadClick(context: Context, content: ContentBaseModel)
        fun onOfflineRequested(content: ContentBaseModel, isRemoving: Boolean)
        fun startOfflineDownload(content: ContentBaseModel, isRemoving: Boolean)
        fun reloadContent()
    }

    /** The course updates list's actions. */
    interface ContentListener {
        fun onContentSelected(contentBaseModel: ContentBaseModel)
        fun onContentToggle(contentBaseModel: ContentBaseModel, isChecked: Boolean)
        fun onContentAction(context: Context, contentBaseModel: ContentBaseModel)
        fun onContentClicked(contentBaseModel: ContentBaseModel)
        fun playContent(contentBaseModel: ContentBaseModel)
        fun openPdf(contentBaseModel: ContentBaseModel)
        fun openTest(contentBaseModel: ContentBaseModel, isChecked: Boolean)
        fun onTestClicked(contentBaseModel: ContentBaseModel, isChecked: Boolean)
    }

    /** The live recordings list's actions. */
    interface ContentClickListener {
        /**
         * bindLive passes true for isResume when the offline manager already reports the row's url
         * as downloaded.
         */
        fun onDownloadClick(content: ContentBaseModel, isResume: Boolean)
        fun onDownloadStarted(context: Context, content: ContentBaseModel)
        fun onVideoClick(content: ContentBaseModel)
        fun onDocumentClick(content: ContentBaseModel)
        /**
         * bindLive always passes true for isPublished.
         */
        fun onTestClick(content: ContentBaseModel, isPublished: Boolean)
        fun onItemLongClick(content: ContentBaseModel)
        /**
         * isDownloaded is false when the url is null or no offline manager is set.
         */
        fun onDeleteClick(content: ContentBaseModel, isDownloaded: Boolean)
        fun onItemRetry(content: ContentBaseModel)
    }

    /**
     * Stays null until setOfflineManager is called. While it is null, live rows hide their
     * download label and a video long-press reports the video as not downloaded.
     */
    private var offlineManager: OfflineManager? = null

    /**
     * Holds every view that any of the three bind paths uses; each path shows or hides the views
     * it needs.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(R.id.tv_content_type)
        val name: TextView = view.findViewById(R.id.tv_content_name)
        val info: TextView = view.findViewById(R.id.tv_content_info)
        val locked: TextView = view.findViewById(R.id.tv_content_locked)
        val action: Button = view.findViewById(R.id.btn_content_action)
        val title: TextView = view.findViewById(R.id.tv_content_title)
        val download: TextView = view.findViewById(R.id.tv_content_download)
        val delete: TextView = view.findViewById(R.id.tv_content_delete)
    }

    fun setOfflineManager(offlineManager: OfflineManager?) {
        this.offlineManager = offlineManager
    }

    /**
     * Empties the caller's own list, because items is that same object.
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends and then redraws all rows rather than notifying a range, so the rows already shown
     * rebind too.
     */
    fun addItems(list: ArrayList<ContentBaseModel>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Appends [list] after the rows shown. */
    fun updateItems(list: List<ContentBaseModel>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_content, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val content = items[position]
        holder.name.text = content.name
        // For example, a video in an updates adapter is labelled "Video · New".
        holder.type.text = typeName(content.type) + if (isUpdate) " · New" else ""
        // A video shows its duration, or an empty string when there is none; a test with 2
        // attempts remaining shows "2 attempt(s) left"; anything else shows its description.
        holder.info.text = when (content.type) {
            AppConstants.ContentType.VIDEO.value -> content.duration.orEmpty()
            AppConstants.ContentType.TEST.value -> "${content.numberOfAttemptsRemaining} attempt(s) left"
            else -> content.description.orEmpty()
        }
        holder.locked.visibility = if (ViewUtils.isYes(content.locked)) View.VISIBLE else View.GONE
        // Rows are recycled, so each bind starts with the action button hidden and no long-press
        // handler; only the video and file branches restore them.
        holder.action.visibility = View.GONE
        holder.itemView.setOnLongClickListener(null)
        // Only one listener is ever non-null, so exactly one branch runs.
        when {
            listener != null -> bindContentList(holder, content, listener)
            contentListener != null -> holder.itemView.setOnClickListener { onUpdateClick(content, contentListener) }
            clickListener != null -> bindLive(holder, content, clickListener)
        }
    }

    /**
     * Folders open on tap. Videos open their item on tap, play from the Details button, and ask
     * about offline copies on long-press. Files open on tap and download from their button. Every
     * other type, including unknown ones, is treated as a test with false for isTestNotAllowed.
     */
    private fun bindContentList(holder: ViewHolder, content: ContentBaseModel, listener: Listener) {
        when (content.type) {
            AppConstants.ContentType.FOLDER.value -> holder.itemView.setOnClickListener { listener.onContentSelected(content) }
            AppConstants.ContentType.VIDEO.value -> {
                holder.itemView.setOnClickListener { listener.onContentItemClick(content) }
                showAction(holder, "Details") { listener.onContentPlay(content) }
                holder.itemView.setOnLongClickListener {
                    // isRemoving is true only when a manager exists and already holds the url; a
                    // null url is parsed as an empty string.
                    listener.onOfflineRequested(content, offlineManager?.isDownloaded(Uri.parse(content.url.orEmpty())) == true)
                    true
                }
            }
            AppConstants.ContentType.FILE.value -> {
                holder.itemView.setOnClickListener { listener.onFileClick(content) }
                showAction(holder, "Download") { listener.onDownloadClick(context, content) }
            }
            else -> holder.itemView.setOnClickListener { listener.onTestClick(content, false) }
        }
    }

    /**
     * Uses the same type mapping as bindContentList but acts on row taps only, and passes false to
     * openTest.
     */
    private fun onUpdateClick(content: ContentBaseModel, listener: ContentListener) {
        when (content.type) {
            AppConstants.ContentType.FOLDER.value -> listener.onContentSelected(content)
            AppConstants.ContentType.VIDEO.value -> listener.onContentClicked(content)
            AppConstants.ContentType.FILE.value -> listener.openPdf(content)
            else -> listener.openTest(content, false)
        }
    }

    /**
     * Replaces the type and name labels with the title label. The info field gets the duration,
     * overwriting what onBindViewHolder set.
     */
    private fun bindLive(holder: ViewHolder, content: ContentBaseModel, listener: ContentClickListener) {
        // uri is null when the content has no url, which hides the download label.
        val uri = content.url?.let { Uri.parse(it) }
        holder.type.visibility = View.GONE
        holder.name.visibility = View.GONE
        holder.title.visibility = View.VISIBLE
        holder.title.text = content.name
        holder.info.text = content.duration
        holder.itemView.setOnClickListener {
            // A tap on any other type, such as a folder, does nothing.
            when (content.type) {
                AppConstants.ContentType.VIDEO.value -> listener.onVideoClick(content)
                AppConstants.ContentType.FILE.value -> listener.onDocumentClick(content)
                // Only published tests are listed.
                AppConstants.ContentType.TEST.value -> listener.onTestClick(content, true)
            }
        }
        // Returning true consumes the long-press so it does not also fire as a tap.
        holder.itemView.setOnLongClickListener { listener.onItemLongClick(content); true }
        // A download already recorded is offered for cancelling.
        val isVideo = content.type == AppConstants.ContentType.VIDEO.value
        // The download label needs all three: a video, a url and an offline manager.
        holder.download.visibility = if (isVideo && uri != null && offlineManager != null) View.VISIBLE else View.GONE
        holder.download.setText(if (uri != null && offlineManager?.isDownloaded(uri) == true) R.string.downloaded else R.string.download)
        holder.download.setOnClickListener {
            // The downloaded state is checked again at tap time, so a download that finished after
            // binding is reported correctly.
            listener.onDownloadClick(content, offlineManager?.isDownloaded(uri!!) == true)
        }
        // For live recordings isUpdate is the caller's isLive flag.
        holder.delete.visibility = if (isUpdate && isTutor) View.VISIBLE else View.GONE
        // Here too the downloaded flag is read at tap time; it is false when there is no url or no
        // manager.
        holder.delete.setOnClickListener {
            listener.onDeleteClick(content, uri != null && offlineManager?.isDownloaded(uri) == true)
        }
    }

    /**
     * Setting the click listener replaces the one left on the recycled button by an earlier bind.
     */
    private fun showAction(holder: ViewHolder, text: String, action: () -> Unit) {
        holder.action.visibility = View.VISIBLE
        holder.action.text = text
        holder.action.setOnClickListener { action() }
    }

    /**
     * Any unrecognised type is labelled "Test", which matches the else branches that handle it as
     * a test.
     */
    private fun typeName(type: Int) = when (type) {
        AppConstants.ContentType.FOLDER.value -> "Folder"
        AppConstants.ContentType.VIDEO.value -> "Video"
        AppConstants.ContentType.FILE.value -> "File"
        else -> "Test"
    }

    /** Hands the file's url to the system download manager. */
    fun downloadFile(context: Context, content: ContentBaseModel) {
        // With a null or empty url nothing is enqueued and no toast appears.
        val url = content.url
        if (url.isNullOrEmpty()) return
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The request's title is the content name, and its notification stays visible after the
        // download completes.
        manager.enqueue(DownloadManager.Request(Uri.parse(url)).setTitle(content.name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED))
        Toast.makeText(context, "Downloading ${content.name}", Toast.LENGTH_SHORT).show()
    }
}
