package co.valmera.app.ui.tutor.home.batcheslist

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batchV2.BatchesListingModel
import co.valmera.app.data.prefs.AppPreferencesHelper
import co.valmera.app.ui.launcher.LauncherActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.utils.rx.AppSchedulerProvider
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatchesListFragmentTest {

    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "tutor")

    private fun launch(): Pair<LauncherActivity, BatchesListFragment> {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Picks the tab by its title, not its position; first throws if no menu item is titled
        // Batches.
        navigation.selectedItemId = (0 until navigation.menu.size()).first { navigation.menu.getItem(it).title == "Batches" }
        // Gives the first page time to load; single then fails unless exactly one
        // BatchesListFragment is attached.
        StartRun.settle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<BatchesListFragment>().single()
    }

    private fun mine() = backend.store.find("tutorBatches", "ownerId", 201)

    @Test
    fun listsTheTutorsBatchesPagesOnSearchesAndOpensABatch() {
        val (activity, fragment) = launch()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.batches_recycler)
        // Only one page of 30 shows at first, while the count label already reports the full
        // total.
        assertEquals(30, recycler.adapter!!.itemCount)
        assertEquals("${mine().size} BATCHES", fragment.requireView().findViewById<TextView>(R.id.batch_count_text).text.toString())

        // Scrolling far past the end reaches the last item, so the list asks for the next page;
        // the request's offset of 30 shows it continued after the first page.
        recycler.scrollBy(0, 100000)
        StartRun.settle()
        assertEquals(mine().size, recycler.adapter!!.itemCount)
        assertEquals("30", backend.requests.last { it.path.endsWith("batches") }.query("offset"))

        fragment.requireView().findViewById<SearchView>(R.id.search_view).setQuery("chem", false)
        StartRun.settle()
        // The search is sent as name=chem, and the list then holds only the store's batches whose
        // names contain Chemistry.
        assertEquals(mine().count { it.get("name").asString.contains("Chemistry") }, recycler.adapter!!.itemCount)
        assertEquals("chem", backend.requests.last().query("name"))

        // The recycler has no size until it is measured and laid out here; without that there is
        // no view holder at position 0 and the !! below throws.
        recycler.scrollToPosition(0)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 480, 800)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.layout_batch_item).performClick()
        // The batch screen is started for a result, so it is read from the started-for-result
        // queue.
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BatchDetailsActivity::class.java.name, opened.intent.component!!.className)
        // Position 0 must be the Chemistry batch with the largest createdAt, so search results
        // come newest first.
        val newestChemistry = mine().filter { it.get("name").asString.contains("Chemistry") }.maxByOrNull { it.get("createdAt").asLong }!!
        assertEquals(newestChemistry.get("batchCode").asString, opened.intent.getStringExtra("PARAM_BATCH_CODE"))
    }

    @Test
    fun aFailedPageDoesNotStopPagingAndASearchWithoutBatchesHidesTheList() {
        val (_, fragment) = launch()
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.batches_recycler)
        val prefs = AppPreferencesHelper(RuntimeEnvironment.getApplication())
        // With the token expired the next page fails, and the list keeps its 30 items.
        prefs.saveAccessToken("expired-token")
        recycler.scrollBy(0, 100000)
        StartRun.settle()
        assertEquals(30, recycler.adapter!!.itemCount)

        prefs.saveAccessToken("tutor-token")
        // Scrolling back one pixel and down again sends a fresh scroll event, so the failed page
        // is asked for again and the list grows to all of mine().
        recycler.scrollBy(0, -1)
        recycler.scrollBy(0, 100000)
        StartRun.settle()
        assertEquals(mine().size, recycler.adapter!!.itemCount)

        fragment.requireView().findViewById<SearchView>(R.id.search_view).setQuery("no such batch", false)
        StartRun.settle()
        // A search with no results shows the empty state and leaves the loading view hidden.
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.empty_state).visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.loading_view).visibility)
    }

    @Test
    fun thePresentersFailedLoadFreesPagingAndItsRetryKeepsTheSearchSortAndLabel() {
        // Captures the action the presenter passes to showRetryMessage; the !! below fails if no
        // retry was offered.
        var retry: Runnable? = null
        // Built outside any screen on the app's own data manager, so this presenter alone sends
        // the requests checked here.
        val presenter = BatchesListPresenter<BatchesListView>((RuntimeEnvironment.getApplication() as ValmeraApplication).component.dataManager(),
            AppSchedulerProvider(), CompositeDisposable())
        presenter.onAttach(object : BatchesListView {
            override fun showBatches(batchList: BatchesListingModel.TotalBatchesNew, isReset: Boolean) {}
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun showMessage(message: String?) {}
            override fun showRetryMessage(message: String?, action: Runnable) { retry = action }
        })
        val prefs = AppPreferencesHelper(RuntimeEnvironment.getApplication())
        prefs.saveAccessToken("expired-token")
        // A reset load for search chem, sort batchName and sub-option 7; it fails on the expired
        // token.
        presenter.loadBatches(true, "chem", "batchName", 7)
        StartRun.settle()
        // isLoading is false again after the failure, which leaves paging free to ask again.
        assertFalse(presenter.isLoading())

        prefs.saveAccessToken("tutor-token")
        retry!!.run()
        StartRun.settle()
        val request = backend.requests.last()
        // The retry resends the same search, sort and sub-option: name=chem, sortBy=batchName,
        // subOptionId=7.
        assertEquals(listOf("chem", "batchName", "7"), listOf(request.query("name"), request.query("sortBy"), request.query("subOptionId")))
    }

    @Test
    fun addingABatchNeedsThePlan() {
        val (activity, fragment) = launch()
        // Without premium status the tap shows UpgradeProTutorFragment as a child fragment;
        // executePendingTransactions commits it so the tag lookup finds it.
        fragment.onAddBatchClick()
        fragment.childFragmentManager.executePendingTransactions()
        assertNotNull(fragment.childFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG))
        // Drains every started activity until the queue returns null and checks none is
        // CreateBatchActivity.
        generateSequence { shadowOf(activity).nextStartedActivity }
            .forEach { assertNotEquals(CreateBatchActivity::class.java.name, it.component?.className) }

        // Premium status 1 lets the same tap open CreateBatchActivity, passing mine().size as
        // TOTAL_BATCH_COUNT.
        AppPreferencesHelper(RuntimeEnvironment.getApplication()).saveTutorPremiumStatus(1)
        fragment.onAddBatchClick()
        val opened = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CreateBatchActivity::class.java.name, opened.component!!.className)
        assertEquals(mine().size, opened.getIntExtra("TOTAL_BATCH_COUNT", -1))
    }
}
