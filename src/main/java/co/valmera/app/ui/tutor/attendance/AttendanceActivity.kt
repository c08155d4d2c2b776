/*
 * Shows a batch class's attendance as one checkbox per student and saves the ticked ones. onCreate
 * reads the extras, fills the header and enables Save. It then starts loadStudents, which fetches
 * the roster off the main thread and records each student's id with its box in boxes. save reads
 * boxes into a JSON body and posts it. On success it returns RESULT_OK and finishes. Both requests
 * go into disposables, which onDestroy cancels.
 */
package co.valmera.app.ui.tutor.attendance

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Marks or updates attendance of a batch's class on a day (the plainest form of the attendance screen): one box per
 * student, saved to the server, then RESULT_OK. Extras: PARAM_EVENT (the class, absent with PARAM_NO_EVENT_ATTENDANCE),
 * PARAM_DATE, param_batch_details, param_coowner_settings, PARAM_CAN_TAKE_ATTENDANCE.
 */
class AttendanceActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    /**
     * Pairs each student id with its checkbox, in roster order. Only loadStudents adds to this
     * list, and only save reads it, so a save before the roster arrives sends an empty present
     * list.
     */
    private val boxes = ArrayList<Pair<Int, CheckBox>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)
        val batch = intent.getSerializableExtra("param_batch_details") as? BatchList
        val event = intent.getSerializableExtra("PARAM_EVENT") as? Timing
        val date = intent.getStringExtra("PARAM_DATE")
        val canTake = intent.getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", false)
        findViewById<TextView>(R.id.tv_class).text = "${batch?.name ?: ""} · ${event?.subjectName ?: "Without class"} · $date"
        val save = findViewById<TextView>(R.id.btn_save)
        // Save works only when taking attendance is allowed and the batch extra was read. The
        // click handler also returns early when the batch is null.
        save.isEnabled = canTake && batch != null
        save.setOnClickListener { save(batch ?: return@setOnClickListener, event, date) }
        batch?.let { loadStudents(it.batchId, event) }
    }

    /** Lists the batch's students; a class already marked ticks those saved present, any other ticks all. */
    private fun loadStudents(batchId: Int, event: Timing?) {
        val list = findViewById<LinearLayout>(R.id.ll_students)
        disposables.add(ValmeraApplication.instance().component.dataManager().getBatchStudents(batchId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ students ->
                students.forEach { student ->
                    val present = if (event?.marked == 1) event.presentStudentIds.orEmpty().contains(student.id) else true
                    val box = CheckBox(this).apply { text = student.name; isChecked = present }
                    list.addView(box)
                    boxes.add(student.id to box)
                }
            }, { showToast(it.message) }))
    }

    private fun save(batch: BatchList, event: Timing?, date: String?) {
        val body = JsonObject().apply {
            // With no class event, the body carries classId -1.
            addProperty("classId", event?.classId ?: -1)
            addProperty("date", date)
            // For example, boxes (3 ticked, 5 not, 7 ticked) give present [3, 7].
            add("present", JsonArray().apply { boxes.filter { it.second.isChecked }.forEach { add(it.first) } })
        }
        disposables.add(ValmeraApplication.instance().component.dataManager().markAttendance(batch.batchId, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setResult(Activity.RESULT_OK)
                finish()
            }, { showToast(it.message) }))
    }

    override fun onDestroy() {
        // Cancels any request still running, so its callbacks cannot finish or toast on a
        // destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }
}
