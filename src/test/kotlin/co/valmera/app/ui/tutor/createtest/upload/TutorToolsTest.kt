/*
 * Robolectric tests of tutor tools hosted in HostActivity with a tutor signed in against
 * BackendStub: the upload-paper sheet, the attachment list, batch selection and
 * BaseDelegateViewModel. setUp builds a new HostActivity before each test. Some screens are opened
 * through the Screens.all map or the openBatchSelect helper, and others by placing an
 * AttachmentAdapter in a RecyclerView set as the content view. Lists are measured and laid out by
 * hand before their children are read.
 */
package co.valmera.app.ui.tutor.createtest.upload

import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.start.Screens
import co.valmera.start.StartRun
import co.valmera.start.openBatchSelect
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorToolsTest {
    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "tutor")

    private lateinit var activity: HostActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    @Test
    fun choosingAnUploadOptionDismissesTheSheetAndReachesTheListener() {
        val chosen = mutableListOf<Int>()
        val sheet = UploadPaperBottomSheet.createInstance()
        // The listener is set before the sheet is shown, so the click reaches this object.
        sheet.listener = object : UploadPaperBottomSheet.UploadPaperListener {
            override fun onOptionOneSelected() { chosen += 1 }
            override fun onOptionTwoSelected() { chosen += 2 }
            override fun onOptionThreeSelected() { chosen += 3 }
        }
        sheet.show(activity.supportFragmentManager, "upload")
        StartRun.settle()
        sheet.requireView().findViewById<TextView>(R.id.layout_option_two).performClick()
        StartRun.settle()
        // Only option two was reported, and the sheet was dismissed, which leaves no fragment
        // under its tag.
        assertEquals(listOf(2), chosen)
        assertNull(activity.supportFragmentManager.findFragmentByTag("upload"))

        // The start command's host opens the image picker for option two.
        Screens.all.getValue("upload-paper")(activity)
        StartRun.settle()
        // The hosted sheet is shown under the same name as its Screens key.
        val hosted = activity.supportFragmentManager.findFragmentByTag("upload-paper") as UploadPaperBottomSheet
        hosted.requireView().findViewById<TextView>(R.id.layout_option_two).performClick()
        StartRun.settle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, intent.action)
        // Option two asks for any image through a content picker.
        assertEquals("image/*", intent.type)
    }

    @Test
    fun removingAnAttachmentDropsItAndAFailedDownloadFallsBackToTheViewer() {
        Screens.all.getValue("attachments")(activity)
        StartRun.settle()
        // The screen's RecyclerView is the first child of the content frame.
        val list = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // getChildAt matches adapter positions here because the list is never scrolled.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("question-paper.pdf", list.getChildAt(0).findViewById<TextView>(R.id.tv_attachment_name).text)
        assertEquals("answer-key.pdf", list.getChildAt(1).findViewById<TextView>(R.id.tv_attachment_name).text)

        list.getChildAt(0).findViewById<android.view.View>(R.id.iv_remove_attachment).performClick()
        // Laid out again so that the children reflect the removal.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("answer-key.pdf", list.getChildAt(0).findViewById<TextView>(R.id.tv_attachment_name).text)

        // The server has no such file: the download fails and the url goes to the document viewer.
        val url = co.valmera.app.data.network.ServerSettings.apiBaseUrl + "files/answer-key.pdf"
        list.getChildAt(0).findViewById<android.view.View>(R.id.layout_attachment).performClick()
        var started: Intent? = null
        // Polls up to fifty times with a short settle each time; `continue` skips a round where
        // nothing has started yet, and `break` stops at the first intent.
        for (i in 0 until 50) {
            StartRun.settle(100)
            started = shadowOf(activity).nextStartedActivity ?: continue
            break
        }
        assertEquals(PdfViewerActivity::class.java.name, started!!.component!!.className)
        // The viewer receives the same URL the download failed on.
        assertEquals(url, started.getStringExtra("PARAM_DOC_URL"))
    }

    @Test
    fun previewDisabledOnlyTellsTheListener() {
        var restricted = 0
        val adapter = AttachmentAdapter(activity, arrayListOf(Attachment(url = "http://x/a.pdf")), "b")
        adapter.setListener(object : AttachmentAdapter.AttachmentListener {
            override fun onAttachmentDeleted(attachment: Attachment) {}
            override fun onPreviewRestricted() { restricted++ }
        })
        val list = RecyclerView(activity).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity); this.adapter = adapter
        }
        activity.setContentView(list)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).findViewById<android.view.View>(R.id.layout_attachment).performClick()
        // With preview disabled, the click only calls onPreviewRestricted once and starts nothing.
        assertEquals(1, restricted)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun attachmentsWithoutAnExtensionAreListed() {
        val adapter = AttachmentAdapter(activity, arrayListOf(Attachment(url = "http://x/files/notes"), Attachment(localPath = "/sdcard/scan")), "b")
        val list = RecyclerView(activity).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity); this.adapter = adapter
        }
        activity.setContentView(list)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // The name is the last path segment of the URL or local path, even with no extension.
        assertEquals(listOf("notes", "scan"), (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_attachment_name).text.toString() })
    }

    @Test
    fun selectingBatchesReturnsTheChosenOnes() {
        var chosen: List<BatchList> = emptyList()
        openBatchSelect(activity) { chosen = it }
        StartRun.settle()
        val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        // The content is a column: a button, the list, then Done.
        val list = root.getChildAt(1) as RecyclerView
        val done = root.getChildAt(2) as Button
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).findViewById<android.view.View>(R.id.rl_selected).performClick()
        list.getChildAt(2).findViewById<android.view.View>(R.id.rl_selected).performClick()
        // Rows 0, 2 and 0 again: the second tap on row 0 clears it, leaving only row 2.
        list.getChildAt(0).findViewById<android.view.View>(R.id.rl_selected).performClick()
        done.performClick()
        assertEquals(listOf("NEET Biology"), chosen.map { it.name })

        (root.getChildAt(0) as Button).performClick()
        done.performClick()
        assertEquals(3, chosen.size)
    }

    @Test
    fun delegateViewModelAnswersTheContractFromTheSignedInSession() {
        val app = activity.application as co.valmera.app.ValmeraApplication
        // Built from the app's data manager, so every answer below comes from the rule's tutor
        // session.
        val vm = BaseDelegateViewModel(co.valmera.app.ui.base.BaseView(app,
            co.valmera.app.utils.rx.AppSchedulerProvider(), app.component.dataManager()))
        assertEquals(true, vm.isTutor())
        assertEquals(false, vm.isStudent() || vm.isGuest())
        // The tutor's user id is 201, the same uid the live tests use for the tutor.
        assertEquals(201, vm.getUserId())
        assertEquals("tutor-token", vm.getAuthToken())
        assertEquals(true, vm.isLoggedIn())
    }
}
