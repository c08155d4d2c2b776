/*
 * Robolectric tests of the batch attendance tab inside BatchDetailsActivity, with a tutor signed
 * in against BackendStub. openBatch opens batch VB001, and pickMonday taps the Monday entry of the
 * day strip so that that day's classes load. The date sent in that day's request is captured and
 * then followed through the AttendanceActivity intent, the saved record and reloads. The tests
 * cover marking and updating attendance, a reload triggered from the app's RxBus, and recovering
 * from a failed load through the snackbar's retry.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.prefs.AppPreferencesHelper
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.utils.rxbus.BatchReloadEvent
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatchAttendanceFragmentTest {

    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "tutor")

    private fun RecyclerView.relayout(): RecyclerView {
        // measure(0, 0) passes unspecified specs; the fixed layout then binds the rows so that
        // view holders can be found.
        measure(0, 0)
        layout(0, 0, 480, 1600)
        return this
    }

    private fun RecyclerView.texts(position: Int, id: Int) =
        relayout().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    private fun openBatch(): BatchDetailsActivity {
        // Sets an explicit component by package and class name instead of a context.
        val intent = Intent().putExtra("PARAM_BATCH_CODE", "VB001").setClassName("co.april2019.bgt", BatchDetailsActivity::class.java.name)
        val details = Robolectric.buildActivity(BatchDetailsActivity::class.java, intent).setup().get()
        StartRun.settle()
        return details
    }

    // Monday has the daily Physics class and the Monday/Wednesday/Friday Chemistry class.
    private fun pickMonday(root: View) {
        val days = root.findViewById<RecyclerView>(R.id.rv_date_select).relayout()
        // first() throws if the strip has no "Mon" entry.
        val monday = (0 until days.adapter!!.itemCount).first { days.texts(it, R.id.tv_day_name) == "Mon" }
        days.findViewHolderForAdapterPosition(monday)!!.itemView.performClick()
        StartRun.settle()
    }

    private fun RecyclerView.headings() = (0 until adapter!!.itemCount).map { texts(it, R.id.tvHeading) }

    @Test
    fun pickADaySeeItsClassesAndMarkAttendance() {
        val details = openBatch()
        val root = details.findViewById<View>(R.id.attendance_container)
        val events = root.findViewById<RecyclerView>(R.id.rv_events)
        pickMonday(root)
        // The day load is the newest request; its date query is reused to check the intent and the
        // saved record.
        val date = backend.requests.last().query("date")!!
        assertEquals(listOf("Physics", "Chemistry"), events.headings())
        assertEquals("Mark Attendance", events.texts(0, R.id.tv_status))

        events.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The row is opened for a result, so the intent is taken from the for-result queue.
        val started = shadowOf(details).nextStartedActivityForResult
        assertEquals(AttendanceActivity::class.java.name, started.intent.component!!.className)
        assertEquals(date, started.intent.getStringExtra("PARAM_DATE"))

        val attendance = Robolectric.buildActivity(AttendanceActivity::class.java, started.intent).setup().get()
        StartRun.settle()
        val boxes = attendance.findViewById<LinearLayout>(R.id.ll_students)
        (boxes.getChildAt(0) as CheckBox).isChecked = false
        attendance.findViewById<TextView>(R.id.btn_save).performClick()
        StartRun.settle()
        val saved = backend.store.all("batchAttendance").single()
        assertEquals(date, saved.get("date").asString)
        // The saved record belongs to the first class listed, which has id 1.
        assertEquals(1, saved.get("classId").asInt)
        // With five students, for example, four ids are saved as present.
        assertEquals(boxes.childCount - 1, saved.getAsJsonArray("present").size())
        assertEquals(Activity.RESULT_OK, shadowOf(attendance).resultCode)

        // Robolectric does not deliver the result on its own, so it is passed back to the details
        // screen here.
        shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, null)
        StartRun.settle()
        assertEquals("Update Attendance", events.texts(0, R.id.tv_status))
        // With five students this reads "Present - 4/5".
        assertEquals("Present - ${boxes.childCount - 1}/${boxes.childCount}", events.texts(0, R.id.tv_present))

        // Updating shows the saved marks: the first student absent, the others present.
        events.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The second tap opens the screen in update mode, built from the newly started intent.
        val update = Robolectric.buildActivity(AttendanceActivity::class.java, shadowOf(details).nextStartedActivityForResult.intent).setup().get()
        StartRun.settle()
        val marks = update.findViewById<LinearLayout>(R.id.ll_students)
        assertEquals(listOf(false) + List(boxes.childCount - 1) { true }, (0 until marks.childCount).map { (marks.getChildAt(it) as CheckBox).isChecked })
    }

    @Test
    fun aReloadEventWhileShownReloadsTheDaysClassesAtOnce() {
        val details = openBatch()
        pickMonday(details.findViewById(R.id.attendance_container))
        // Counts requests before the event, so that exactly one new request can be detected.
        val before = backend.requests.size
        val date = backend.requests.last().query("date")

        (details.application as ValmeraApplication).getRxBus().send(BatchReloadEvent())
        StartRun.settle()
        assertEquals(before + 1, backend.requests.size)
        assertEquals(date, backend.requests.last().query("date"))
    }

    @Test
    fun aDaysClassesThatFailToLoadAreListedByTheSnackbarsRetry() {
        val details = openBatch()
        val root = details.findViewById<View>(R.id.attendance_container)
        val events = root.findViewById<RecyclerView>(R.id.rv_events)
        val prefs = AppPreferencesHelper(details)
        // An expired token makes the day load fail, with the error shown in a snackbar.
        prefs.saveAccessToken("expired-token")
        pickMonday(root)
        assertEquals("unauthorized", details.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // The class list is hidden while the load has failed.
        assertEquals(View.GONE, events.visibility)

        // Restores the rule's tutor token before retrying, so that the retry succeeds.
        prefs.saveAccessToken("tutor-token")
        details.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        StartRun.settle()
        assertEquals(View.VISIBLE, events.visibility)
        assertEquals(listOf("Physics", "Chemistry"), events.headings())
    }
}
