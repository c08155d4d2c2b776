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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportAbuseDialogTest {

    @Test
    fun checkedReasonsAndCommentReachTheBackend() {
        val backend = BackendStub().start()
        StartRun.signIn(backend, "student")
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        Screens.all.getValue("report-abuse")(activity)
        StartRun.settle(1500)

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
}
