package co.valmera.app.ui.tutor.batchdetails

import android.os.Bundle
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.batchdetails.attendance.BatchAttendanceFragment
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A tutor's batch, opened by its code (PARAM_BATCH_CODE; param_open_tab and PARAM_OPEN_TAB_JOIN name the tab and
 * the join dialog the list asked for). Loads the batch, then shows its attendance.
 */
class BatchDetailsActivity : BaseActivity(), StudentsFragment.OnFragmentInteractionListener,
    BatchAttendanceFragment.BatchAttendanceListener {

    private val disposables = CompositeDisposable()
    private var batch: BatchList? = null
    private var attendance: BatchAttendanceFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_details)
        val batchCode = intent.getStringExtra("PARAM_BATCH_CODE") ?: return finish()
        disposables.add(ValmeraApplication.instance().component.dataManager().getBatchDetails(batchCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onBatchLoaded(it.batch, it.coownerSettings) }, { showToast(it.message) }))
    }

    private fun onBatchLoaded(batch: BatchList?, settings: BatchCoownerSettings?) {
        this.batch = batch ?: return
        findViewById<TextView>(R.id.tv_batch_title).text = batch.name
        val fragment = BatchAttendanceFragment.newInstance(settings ?: BatchCoownerSettings())
        attendance = fragment
        supportFragmentManager.beginTransaction().replace(R.id.attendance_container, fragment).commitNow()
        // The attendance tab loads its classes when its host asks (reloadEvents), once its view is set up.
        fragment.reloadEvents()
    }

    override fun getBatch(): BatchList? = batch

    /** The students tab is outside this slice. */
    override fun openAddStudents() {
        showToast("Add students to ${batch?.name}")
    }

    override fun canMarkAttendance(): Boolean = batch != null

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
