package co.valmera.app.ui.common.chatV2.report

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.start.Screens
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ReportAbuseDialogTest {

    /** The report sheet as a signed-in student opens it from the chat. */
    private fun open(backend: BackendStub): ActivityController<HostActivity> {
        StartRun.signIn(backend, "student")
        val host = Robolectric.buildActivity(HostActivity::class.java).setup()
        Screens.all.getValue("report-abuse")(host.get())
        StartRun.settle(1500)
        return host
    }

    @Test
    fun checkedReasonsAndCommentReachTheBackend() {
        val backend = BackendStub().start()
        val activity = open(backend).get()

        val dialog = activity.supportFragmentManager.findFragmentByTag("report-abuse") as ReportAbuseDialog
        val view = dialog.requireView()
        val rows = view.findViewById<RecyclerView>(R.id.recycler_view)
        val submit = view.findViewById<Button>(R.id.submit_button)
        assertEquals(3, rows.adapter!!.itemCount)
        assertFalse(submit.isEnabled)

        rows.getChildAt(0).performClick()
        rows.getChildAt(2).findViewById<CheckBox>(R.id.check_box).performClick()
        rows.getChildAt(0).performClick()
        assertTrue(submit.isEnabled)
        view.findViewById<EditText>(R.id.comment_edit_text).setText("Sells answers")
        submit.performClick()
        StartRun.settle(1500)

        val report = backend.store.all("chatReports").single()
        assertEquals(listOf(3), report.getAsJsonArray("reportIds").map { it.asInt })
        assertEquals("Sells answers", report.get("comment").asString)
        assertEquals(101, report.get("reporterId").asInt)
        assertEquals("conversation", report.get("type").asString)
        assertTrue(dialog.isRemoving || !dialog.isAdded)
        backend.stop()
    }

    @Test
    fun aRecycledRowShowsItsNewReasonsState() {
        val backend = BackendStub().start()
        val activity = open(backend).get()
        val view = (activity.supportFragmentManager.findFragmentByTag("report-abuse") as ReportAbuseDialog).requireView()
        val rows = view.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = rows.adapter as ReportTypeAdapter
        rows.getChildAt(0).performClick()

        // Scrolling rebinds the first reason's row to the third reason and the third's to the first.
        val first = rows.findViewHolderForAdapterPosition(0) as ReportTypeAdapter.ReportTypeViewHolder
        val third = rows.findViewHolderForAdapterPosition(2) as ReportTypeAdapter.ReportTypeViewHolder
        adapter.bindViewHolder(first, 2)
        adapter.bindViewHolder(third, 0)
        assertFalse(first.itemView.findViewById<CheckBox>(R.id.check_box).isChecked)
        assertTrue(third.itemView.findViewById<CheckBox>(R.id.check_box).isChecked)
        assertTrue(view.findViewById<Button>(R.id.submit_button).isEnabled)
        backend.stop()
    }

    @Test
    fun aSheetRecreatedByTheFrameworkCloses() {
        val backend = BackendStub().start()
        val host = open(backend)
        assertNotNull(host.get().supportFragmentManager.findFragmentByTag("report-abuse"))

        // A rotation: the sheet comes back without its reasons and listener, so it closes.
        host.recreate()
        StartRun.settle()
        assertNull(host.get().supportFragmentManager.findFragmentByTag("report-abuse"))
        backend.stop()
    }
}
