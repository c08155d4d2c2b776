package co.valmera.app.ui.common.dynamicstore

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import co.april2019.bgt.R
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.common.dynamiccards2.InfoCardViewHolder
import com.clevertap.android.sdk.CleverTapAPI
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DynamicStoreTest {

    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    private lateinit var activity: HostActivity

    private fun openStore(): DynamicStoreFragment {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val store = DynamicStoreFragment.newInstance("store", false)
        activity.supportFragmentManager.beginTransaction().add(R.id.container, store).commitNow()
        settle()
        return store
    }

    private fun texts() = StartRun.texts(activity.window.decorView)

    private fun cardRequests(kind: String) = backend.requests.filter { it.path == "api/valmera/cards/$kind" }

    private fun page(store: DynamicStoreFragment, index: Int) =
        (store.requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.instantiateItem(
            store.requireView().findViewById(R.id.viewPager), index) as DynamicCardsFragment)

    @Test
    fun showsTheTabsFromTheBackendAndTheFirstTabsCardsWithTheirContent() {
        val store = openStore()

        val tabsRequest = backend.requests.single { it.path == "api/valmera/store/tabs" }
        assertEquals("store", tabsRequest.body.get("query").asString)
        val variables = tabsRequest.body.getAsJsonObject("variables")
        assertEquals("student-token", variables.get("token").asString)
        assertEquals("101", variables.get("studentId").asString)
        assertTrue(texts().containsAll(listOf("Courses", "My learning")))
        // The tab strip scrolls, so each label keeps its whole width.
        assertEquals(TabLayout.MODE_SCROLLABLE, store.requireView().findViewById<TabLayout>(R.id.tabs).tabMode)

        // The first tab's list, then each shown card's content, fetched by its own kind and cache key.
        val cards = backend.requests.single { it.path == "api/valmera/cards" }
        assertEquals("courses", cards.body.get("query").asString)
        assertEquals("student-token", cards.body.getAsJsonObject("variables").get("token").asString)
        assertEquals("welcome_info", cardRequests("info").first().query("cacheKey"))
        assertEquals("card:welcome_info", cardRequests("info").first().body.get("query").asString)
        assertTrue(texts().toString(), texts().containsAll(listOf("Welcome to Valmera Academy", "Explore courses", "Featured courses", "Physics for JEE")))
        // The second tab loads only once it is selected.
        assertTrue(backend.requests.none { it.body.get("query")?.asString == "learning" })
    }

    @Test
    fun selectingATabLoadsItsCardsOnce() {
        val store = openStore()
        val pager = store.requireView().findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 1
        settle()
        pager.currentItem = 0
        pager.currentItem = 1
        settle()

        assertEquals(1, backend.requests.count { it.path == "api/valmera/cards" && it.body.get("query").asString == "learning" })
        assertEquals("continue_learning", cardRequests("continue").single().query("cacheKey"))
        assertTrue(texts().toString(), texts().containsAll(listOf("Continue learning", "Newton's laws", "This week", "Videos watched")))
    }

    @Test
    fun pullToRefreshLoadsTheCardsAgainWithTheBackendsNewContent() {
        val store = openStore()
        backend.store.find("cardContents", "cacheKey", "welcome_info").single().getAsJsonObject("data")
            .addProperty("heading", "Exams start next week")
        val swipe = page(store, 0).requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()

        assertEquals(2, backend.requests.count { it.path == "api/valmera/cards" })
        assertTrue(texts().contains("Exams start next week"))
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun aCardWhoseRequestFailsIsUnavailableUntilItsRetrySucceeds() {
        val content = backend.store.find("cardContents", "cacheKey", "welcome_info").single()
        backend.store.delete("cardContents", "welcome_info", "cacheKey")
        val store = openStore()
        val list = page(store, 0).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView

        assertTrue(cardRequests("info").isNotEmpty())
        assertEquals(View.GONE, row.findViewById<View>(R.id.content).visibility)
        assertFalse(texts().contains("Welcome to Valmera Academy"))

        // The failure offers a Retry, which fetches that card alone once the backend has its content.
        val retry = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals("Retry", retry.text.toString())
        backend.store.insert("cardContents", JsonParser.parseString(content.toString()).asJsonObject, "cacheKey")
        val before = cardRequests("info").size
        retry.performClick()
        settle()

        assertTrue(texts().contains("Welcome to Valmera Academy"))
        assertEquals(before + 1, cardRequests("info").size)
        assertEquals(1, backend.requests.count { it.path == "api/valmera/cards" })
    }

    @Test
    fun theSearchBarOpensTheTabsStoreListing() {
        val store = openStore()
        page(store, 0).requireView().findViewById<View>(R.id.searchOverlayButton).performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("valmera://SCREEN_STORE_LISTING?paramTwo=cat-courses"), opened.data)
    }

    @Test
    fun tappingACardRecordsItsClickWithTheCardsValuesAndOpensItsDeeplink() {
        val store = openStore()
        val cleverTap = CleverTapAPI.getDefaultInstance(activity)!!.apply { events.clear() }
        val card = page(store, 0).requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)
        (card as InfoCardViewHolder).getEmblemView()!!.performClick()

        val (name, event) = cleverTap.events.single()
        assertEquals("DYNAMIC CARDS", name)
        assertEquals(listOf("Card Click", 0, "Welcome"), listOf(event["ACTION"], event["POSITION"], event["CARD"]))
        assertTrue(event["DEEPLINK"].toString().contains("cat-courses"))
        assertEquals(Uri.parse("valmera://SCREEN_STORE_LISTING?paramTwo=cat-courses"), shadowOf(activity).nextStartedActivity.data)
    }
}

private fun settle() = StartRun.settle(1200)
