/*
 * Shows a user's profile. It injects its dependencies, fetches the profile tabs for the
 * organisation and user id on the io scheduler, and on the ui scheduler builds one pager page for
 * each tab category it knows. Pages the fragment manager already holds are reused by tag before
 * new ones are made. The Batches page reports whether it lists batches. The FAB shows only while
 * that page is current and lists them, and every page change checks this again.
 */
package co.valmera.app.ui.common.userprofile

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import co.april2019.bgt.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.userprofile.assignment.AssignmentProfileFragment
import co.valmera.app.ui.common.userprofile.batchprogress.BatchProgressFragment
import co.valmera.app.ui.common.userprofile.course.CoursesFragment
import co.valmera.app.ui.common.userprofile.info.StudentInfoFragment
import co.valmera.app.ui.common.userprofile.paymentsfragment.PaymentsFragment
import co.valmera.app.ui.common.userprofile.performance.StudentPerformanceFragment
import co.valmera.app.ui.common.utils.adapter.TabsPagerAdapter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A user's profile ("EXTRA_USER_ID", a String): the name and one page per tab the server lists, each tab's
 * category naming its page. The FAB adds to (or asks to join) a batch on the Batches page while it lists batches.
 */
class UserProfileActivity : BaseActivity(), StudentInfoFragment.OnFragmentInteractionListener, BatchProgressFragment.Listener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var disposables: CompositeDisposable

    private lateinit var pager: ViewPager
    private lateinit var fab: ExtendedFloatingActionButton
    private var batchesListed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        // Injection must come before dataManager is first used on the lines below.
        getActivityComponent().inject(this)
        pager = findViewById(R.id.vp_profile)
        fab = findViewById(R.id.fab_profile)
        // The Batches tab's own words for the action: a tutor adds the student, a student asks to join.
        fab.text = if (dataManager.userType == BasePresenter.USER_TYPE_TUTOR) "Add To Batch" else "Request To Join"
        // A tap acts only while the Batches page is current; on any other page currentBatches is
        // null and nothing happens.
        fab.setOnClickListener { currentBatches()?.onFabClicked() }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateFab()
        })
        // A missing or non-numeric id finishes the screen before any request is made.
        val userId = intent.getStringExtra(EXTRA_USER_ID)?.toIntOrNull() ?: return finish()
        // A failure only shows the error's message, and no pages are built.
        disposables.add(dataManager.getProfileTabs(dataManager.orgName, userId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ showProfile(it) }, { showMessage(it.message) }))
    }

    private fun showProfile(profile: TabsResponseModel) {
        val metaData = profile.data.metaData
        onValueChanged(metaData.name ?: "")
        val adapter = TabsPagerAdapter(supportFragmentManager)
        for (tab in profile.data.tabs) {
            // After a recreation the fragment manager may already hold the page under the
            // adapter's tag, and reusing it avoids a second copy. Tabs of an unknown category give
            // null and are skipped, so the pager can have fewer pages than the server listed.
            val page = TabsPagerAdapter.findFragment(supportFragmentManager, pager.id, adapter.getFragmentTag(tab.name))
                ?: pageFor(metaData, tab) ?: continue
            adapter.addFragment(page, tab.name)
        }
        pager.adapter = adapter
        findViewById<TabLayout>(R.id.tabs_profile).setupWithViewPager(pager)
    }

    /**
     * Category 3 gives a BatchProgressFragment. A category outside 1 to 6, such as 7, gives null.
     */
    private fun pageFor(metaData: MetaData, tab: Tab) = when (tab.tabCategory) {
        TAB_INFO -> StudentInfoFragment.newInstance(metaData, tab)
        TAB_PERFORMANCE -> StudentPerformanceFragment.newInstance(metaData, tab)
        TAB_BATCHES -> BatchProgressFragment.newInstance(metaData, tab)
        TAB_PAYMENTS -> PaymentsFragment.newInstance(metaData, tab)
        TAB_ASSIGNMENTS -> AssignmentProfileFragment.newInstance(metaData, tab)
        TAB_COURSES -> CoursesFragment.newInstance(metaData, tab)
        else -> null
    }

    /**
     * The count check keeps getItem from being asked for a page of an empty adapter. A current
     * page that is not a BatchProgressFragment gives null.
     */
    private fun currentBatches() =
        (pager.adapter as? TabsPagerAdapter)?.takeIf { it.count > 0 }?.getItem(pager.currentItem) as? BatchProgressFragment

    private fun updateFab() {
        // Both checks are needed: batchesListed stays true after the user pages away from Batches,
        // so the current page is tested as well.
        fab.visibility = if (batchesListed && currentBatches() != null) View.VISIBLE else View.GONE
    }

    /** The Info tab's name field: shown as the profile's title. */
    override fun onValueChanged(value: String) {
        findViewById<TextView>(R.id.tv_profile_name).text = value
    }

    /** The Batches tab reports true while it shows its empty state (which has its own button), false with a list. */
    override fun onEmptyStateShown(shown: Boolean) {
        // For example, shown = true sets batchesListed to false and hides the FAB, even on the
        // Batches page.
        batchesListed = !shown
        updateFab()
    }

    override fun onDestroy() {
        // Clearing disposes the tabs request if it is still running, so showProfile is not called
        // on a destroyed screen.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        /**
         * pageFor compares each tab's tabCategory with these six values.
         */
        const val TAB_INFO = 1
        const val TAB_PERFORMANCE = 2
        const val TAB_BATCHES = 3
        const val TAB_PAYMENTS = 4
        const val TAB_ASSIGNMENTS = 5
        const val TAB_COURSES = 6
    }
}
