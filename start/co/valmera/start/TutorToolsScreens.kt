/*
 * Builds three tutor-tool screens on a given FragmentActivity and wires their callbacks. The
 * upload sheet turns each of its three options into a system intent: a PDF picker, a multi-image
 * picker or the camera. The attachments list shows one local file and one file on the server, and
 * it edits the same list it hands to its adapter. The batch picker reads the selection back from
 * its adapter when Done is tapped. The functions share no state, and the last two replace the
 * activity's content view.
 */
package co.valmera.start

import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.ui.tutor.createtest.upload.AttachmentAdapter
import co.valmera.app.ui.tutor.createtest.upload.UploadPaperBottomSheet
import co.valmera.app.ui.tutor.feemanagement.students.list.batchselect.BatchSelectAdapter
import java.io.File

/**
 * Plays the create-test and fee-management screens (outside this slice) for the tutor tools.
 */
fun openUploadPaper(activity: FragmentActivity) {
    val sheet = UploadPaperBottomSheet.createInstance()
    fun pick(option: String, intent: Intent) {
        println("upload option chosen: $option")
        // startActivity throws when no app handles the intent, so catching keeps a tap on the
        // sheet from crashing the app and only the intent's action is logged.
        try { activity.startActivity(intent) } catch (e: Exception) { println("no app for ${intent.action}") }
    }
    // Options one, two and three map to the PDF picker, the multi-image picker and camera capture,
    // in that order.
    sheet.listener = object : UploadPaperBottomSheet.UploadPaperListener {
        override fun onOptionOneSelected() = pick("pdf", Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"))
        override fun onOptionTwoSelected() = pick("images", Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
        override fun onOptionThreeSelected() = pick("camera", Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE))
    }
    sheet.show(activity.supportFragmentManager, "upload-paper")
}

/** A local file and a file on the server; removing one drops it from the list. */
fun openAttachments(activity: FragmentActivity) {
    // Writes a tiny file with a PDF header so the local attachment points at a file that exists;
    // each call overwrites it.
    val local = File(activity.filesDir, "question-paper.pdf").apply { writeText("%PDF-1.4\n") }
    val attachments = arrayListOf(
        Attachment(localPath = local.absolutePath),
        Attachment(url = ServerSettings.apiBaseUrl + "files/answer-key.pdf", fileName = "answer-key.pdf"))
    val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
    val adapter = AttachmentAdapter(activity, attachments, "valmera-batch-1")
    adapter.setPreviewEnabled(true)
    adapter.setListener(object : AttachmentAdapter.AttachmentListener {
        override fun onAttachmentDeleted(attachment: Attachment) {
            // The adapter was built with this same list, so the item is removed here and the list
            // is passed back through updateAttachments.
            attachments.remove(attachment)
            adapter.updateAttachments(attachments)
            println("attachment removed; left: ${attachments.size}")
        }
        override fun onPreviewRestricted() = println("preview restricted")
    })
    list.adapter = adapter
    activity.setContentView(list)
}

/** The batch filter of the fee-management students list: Done tells the chosen batches. */
fun openBatchSelect(activity: FragmentActivity, onChosen: (List<BatchList>) -> Unit = {}) {
    val batches = arrayListOf(BatchList(1, "Class 10 Maths"), BatchList(2, "Class 12 Physics"), BatchList(3, "NEET Biology"))
    val adapter = BatchSelectAdapter(activity, batches)
    val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
    val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    // Marks every batch selected through the adapter; no button clears the selection.
    root.addView(Button(activity).apply { text = "Select all"; setOnClickListener { adapter.setAllSelected(true) } })
    root.addView(list)
    root.addView(Button(activity).apply {
        text = "Done"
        setOnClickListener {
            // The selection is read from the adapter's batches rather than the local list, so it
            // reflects the taps made in the list; with nothing selected, onChosen gets an empty
            // list.
            val chosen = adapter.getBatches().filter { it.isSelected }
            println("batches chosen: ${chosen.map { it.name }}")
            onChosen(chosen)
        }
    })
    activity.setContentView(root)
}
