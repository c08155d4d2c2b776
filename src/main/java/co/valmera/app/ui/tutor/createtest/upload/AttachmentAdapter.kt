/*
 * Shows a list of attachments in a RecyclerView, giving each row a name and a type icon and
 * handling taps on the row and on its remove control. The adapter holds the list and two settings,
 * a listener and a preview flag, which the host sets through setListener and setPreviewEnabled. A
 * remove tap is passed to the listener. A row tap either reports that preview is restricted or
 * opens the file from its local path, from a file DownloadHelper already holds for batchCode, or
 * after a new download.
 */
package co.valmera.app.ui.tutor.createtest.upload

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.databinding.ItemAttachmentBinding
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.utils.download.DownloadListener
import co.valmera.app.utils.DownloadHelper
import co.valmera.app.utils.FileUtils

import java.io.File

class AttachmentAdapter(
    private val context: Context, private var attachments: ArrayList<Attachment>,
    private val batchCode: String
) : 
    RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {
    /**
     * Nullable; with no listener set, remove taps and restricted-preview taps have no effect.
     */
    private var listener: AttachmentListener? = null
    /**
     * Starts false, so every row tap reports onPreviewRestricted until setPreviewEnabled(true) is
     * called.
     */
    private var previewEnabled: Boolean = false

    /**
     * Implemented by the host; the adapter never changes its own list after these calls, so a
     * removal has to come back through updateAttachments or replaceAttachment.
     */
    interface AttachmentListener {
        fun onAttachmentDeleted(attachment: Attachment)
        fun onPreviewRestricted()

    }

    /**
     * Keeps the passed list object itself and redraws every row.
     */
    fun updateAttachments(attachment: ArrayList<Attachment>) {
        attachments = attachment
        notifyDataSetChanged()
    }

    /**
     * Positions at or past the end are ignored, and only that one row is redrawn.
     */
    fun replaceAttachment(position: Int, attachment: Attachment) {
        if (position < attachments.size) {
            attachments[position] = attachment
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int = attachments.size

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        return AttachmentViewHolder(
            ItemAttachmentBinding.inflate(
                LayoutInflater.from(
                    context
                ), parent, false
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        return inflateViewHolder(parent, viewType)
    }

   fun bindAttachment(holder: AttachmentViewHolder, position: Int) {
        val attachment = attachments[position]
        // Label: local file name, else the stored file name, else the last URL segment
        if (attachment.localPath.isEmpty()) {
            if (attachment.fileName.isEmpty()) {
                // With no slash in the URL, lastIndexOf gives -1, so substring starts at 0 and the
                // whole URL becomes the label.
                holder.binding.tvAttachmentName.text =
                    attachment.url.substring(attachment.url.lastIndexOf("/") + 1)
            } else {
                holder.binding.tvAttachmentName.text = attachment.fileName
            }
        } else {
            holder.binding.tvAttachmentName.text =
                attachment.localPath.substring(attachment.localPath.lastIndexOf("/") + 1)
        }

        // The text after the last dot, or "" when there is none, which gets the other-file icon.
        // Example: "a/b/notes.pdf" gives "pdf".
        val fileExtension = if (attachment.localPath.isEmpty()) {
            // The URL is used only when there is no local path, the same order the label follows.
            attachment.url.substringAfterLast(".", "")
        } else {
            attachment.localPath.substringAfterLast(".", "")
        }
        holder.binding.ivAttachmentIcon.setImageResource(
            FileUtils.getFileIcon(
                fileExtension
            )
        )
        // Listeners are reset on every bind because holders are reused; the holder reads its item
        // through adapterPosition at tap time, not the position bound here.
        holder.binding.layoutAttachment.setOnClickListener { view: View? -> holder.onAttachmentImageClicked() }
        holder.binding.ivRemoveAttachment.setOnClickListener { view: View? -> holder.onRemoveAttachmentClicked() }
    }


    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        bindAttachment(holder, position)
    }

    // View holder that defines my item view
    // Provide a direct reference to each of the views with data items
        inner class AttachmentViewHolder(val binding: ItemAttachmentBinding) : 
            RecyclerView.ViewHolder (binding.root){

        fun onRemoveAttachmentClicked() {
            // adapterPosition is NO_POSITION while a row is being removed or rebound, so the tap
            // is dropped rather than indexing the list with -1.
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener?.onAttachmentDeleted(attachments[adapterPosition])
            }
        }

            /**
             * Choices run in order: restricted-preview callback, local file, file already held by
             * DownloadHelper, then a fresh download. A remote attachment whose batchCode fails
             * ViewUtils.isValidString is not opened at all.
             */
            fun onAttachmentImageClicked() {
                if (adapterPosition == RecyclerView.NO_POSITION) return

                if (!previewEnabled) {
                    listener?.onPreviewRestricted()
                } else {
                    val att = attachments[adapterPosition]
                    if (!att.localPath.isNullOrEmpty()) {
                    FileUtils.openFile(context, File(att.localPath))
                } else {
                    if (ViewUtils.isValidString(batchCode)) {
                        // When DownloadHelper reports a stored file, it is opened from
                        // getDownloadedFile with no new download.
                        if (DownloadHelper.isFileDownloaded(context, att, batchCode)) {
                            FileUtils.openFile(
                                context, DownloadHelper.getDownloadedFile(
                                    context, att, batchCode
                                )
                            )
                        } else {
                            DownloadHelper.downloadFile(
                                context,
                                att,
                                batchCode,
                                object : DownloadListener {
                                    // Opens the file at the path the download reports.
                                    override fun onDownloadComplete(downloadFilePath: String) {
                                        FileUtils.openFile(context, File(downloadFilePath))
                                    }

                                    // After the short toast, PdfViewerActivity is started with the
                                    // attachment URL under the extra PARAM_DOC_URL.
                                    override fun onDownloadFailed(errorMessage: String) {
                                        Toast.makeText(
                                            context,
                                            "Download failed, try again",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        val intent =
                                            Intent(
                                                context,
                                                PdfViewerActivity::class.java
                                            )
                                        intent.putExtra("PARAM_DOC_URL", att.url)
                                        context.startActivity(intent)
                                    }
                                })
                        }
                    }
                }
            }
        }
    }

    /**
     * Null is accepted and clears the listener.
     */
    fun setListener(listener: AttachmentListener?) {
        this.listener = listener
    }

    /**
     * Takes effect on the next tap; no rows are redrawn.
     */
    fun setPreviewEnabled(previewEnabled: Boolean) {
        this.previewEnabled = previewEnabled
    }
}
