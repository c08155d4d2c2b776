package co.valmera.app.ui.tutor.batchdetails

import android.os.Bundle
import android.view.View
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.livestream.LiveStreamFragment
import co.valmera.app.ui.tutor.batchdetails.attendance.BatchAttendanceFragment
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A tutor's batch, opened by its code (PARAM_BATCH_CODE; param_open_tab and PARAM_OPEN_TAB_JOIN name the tab and
 * the join dialog the list asked for). Loads the batch, then shows its attendance and, in a second tab, its live
 * recordings.
 */
class BatchDetailsActivity : BaseActivity(), StudentsFragment.OnFragmentInteractionListener,
    BatchAttendanceFragment.BatchAttendanceListener {

    private val disposables = CompositeDisposable()
    private var batch: BatchList? = null
    private var attendance: BatchAttendanceFragment? = null
    private var recordings: LiveStreamFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_details)
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        tabs.addTab(tabs.newTab().setText("Attendance"))
        tabs.addTab(tabs.newTab().setText("Live recordings"))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // With no batch code there is nothing to load, so the screen closes at once.
        val batchCode = intent.getStringExtra("PARAM_BATCH_CODE") ?: return finish()
        disposables.add(ValmeraApplication.instance().component.dataManager().getBatchDetails(batchCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onBatchLoaded(it.batch, it.coownerSettings) }, { showToast(it.message) }))
    }

    private fun onBatchLoaded(batch: BatchList?, settings: BatchCoownerSettings?) {
        // A null batch leaves only the empty tabs: no attendance fragment and no title.
        this.batch = batch ?: return
        findViewById<TextView>(R.id.tv_batch_title).text = batch.name
        // Missing co-owner settings fall back to a default BatchCoownerSettings.
        val fragment = BatchAttendanceFragment.newInstance(settings ?: BatchCoownerSettings())
        attendance = fragment
        // commitNow rather than commit, so the fragment is attached before reloadEvents runs on
        // the next line.
        supportFragmentManager.beginTransaction().replace(R.id.attendance_container, fragment).commitNow()
        // The attendance tab loads its classes when its host asks (reloadEvents), once its view is set up.
        fragment.reloadEvents()
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        // If the recordings tab was picked before the batch arrived, showTab returned early then;
        // it is run again now that batch is set.
        if (tabs.selectedTabPosition == 1) showTab(1)
    }

    /** Shows attendance (0) or the batch's live recordings (1); the recordings load each time their tab is shown. */
    private fun showTab(position: Int) {
        // Both containers are toggled on every call; only position 1 with a loaded batch goes on
        // to the recordings.
        findViewById<View>(R.id.attendance_container).visibility = if (position == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.live_container).visibility = if (position == 1) View.VISIBLE else View.GONE
        val batch = batch?.takeIf { position == 1 } ?: return
        // The recordings fragment is made once and reused afterwards; the 1 is passed as it
        // stands.
        val fragment = recordings ?: LiveStreamFragment.newInstance(batch.batchId, 1).also {
            recordings = it
            supportFragmentManager.beginTransaction().replace(R.id.live_container, it).commitNow()
        }
        // refreshList runs on every selection of tab 1, not only when the fragment is made.
        fragment.refreshList()
    }

    override fun getBatch(): BatchList? = batch

    /** There is no students tab here: the request only names the batch in a toast. */
    override fun openAddStudents() {
        showToast("Add students to ${batch?.name}")
    }

    /**
     * Attendance can be marked once the batch has loaded.
     */
    override fun canMarkAttendance(): Boolean = batch != null

    override fun onDestroy() {
        // Disposing stops a batch load that is still pending from reaching a destroyed activity.
        disposables.dispose()
        super.onDestroy()
    }
}
