/*
 * Drives DynamicStoreFragment inside a HostActivity under Robolectric against a BackendStub, and
 * checks which backend requests it makes and what the screen then shows. Each test opens the store
 * through openStore, which attaches the fragment and waits. The test then reaches into the
 * ViewPager's page fragments and their card lists to tap, refresh or rebind rows. The backend's
 * request log is the main evidence: helpers filter it by path, so a test can count tab list loads
 * and per-card content loads apart. The signed-in student session comes from a JUnit rule, and the
 * lateinit activity is set only once openStore has run.
 */
package co.valmera.app.ui.common.dynamicstore

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import co.april2019.bgt.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CourseListingItemModel
import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel
import co.valmera.app.ui.common.cards.CourseListingAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardsAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.common.dynamiccards2.InfoCardViewHolder
import com.clevertap.android.sdk.CleverTapAPI
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.app.utils.AppConstants.CardType2
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs on the Robolectric runner, so Android views, fragments and the main looper work in a local
 * JVM.
 */
@RunWith(RobolectricTestRunner::class)
class DynamicStoreTest {

    /**
     * Started as the instance is built. JUnit creates one instance per test, so each test has its
     * own stub, data and request log.
     */
    private val backend = BackendStub().start()

    /**
     * Signs in as "student" against this backend. The first test sees the effect in the request
     * variables: token "student-token" and studentId "101".
     */
    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    /**
     * Set by openStore. texts(), the CleverTap lookups and the started-activity checks all read
     * it, so they must run after openStore.
     */
    private lateinit var activity: HostActivity

    /**
     * setup() takes the activity through create, start and resume. commitNow adds the fragment
     * synchronously, so its view exists before settle lets the tab and card requests finish. The
     * "store" argument reappears as the tabs request's query.
     */
    private fun openStore(): DynamicStoreFragment {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val store = DynamicStoreFragment.newInstance("store", false)
        activity.supportFragmentManager.beginTransaction().add(R.id.container, store).commitNow()
        settle()
        return store
    }

    /**
     * Collects the texts shown anywhere in the window, which is why assertions check membership
     * rather than one view's text.
     */
    private fun texts() = StartRun.texts(activity.window.decorView)

    /**
     * Per-card content requests go to a path ending in the card's kind, such as "info" or
     * "continue", while tab lists use the bare cards path, so the two are counted apart.
     */
    private fun cardRequests(kind: String) = backend.requests.filter { it.path == "api/valmera/cards/$kind" }

    /**
     * The first tab's card list. This works only after openStore, because page 0 must already have
     * a view.
     */
    private fun cardList(store: DynamicStoreFragment) = page(store, 0).requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Wraps a card model in DynamicCardsModel, so a holder can be bound with it directly.
     */
    private fun card(data: Any) = DynamicCardsModel().apply { this.data = DynamicCardData(data) }

    /**
     * Asks the pager's adapter for the page fragment at index and casts it to
     * DynamicCardsFragment. The cast throws if the page is of another type.
     */
    private fun page(store: DynamicStoreFragment, index: Int) =
        (store.requireView().findViewById<ViewPager>(R.id.viewPager).adapter!!.instantiateItem(
            store.requireView().findViewById(R.id.viewPager), index) as DynamicCardsFragment)

    @Test
    fun showsTheTabsFromTheBackendAndTheFirstTabsCardsWithTheirContent() {
        val store = openStore()

        // single() also asserts that exactly one tabs request was made.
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
        // "courses" is the first tab's list query, sent with the same token as the tabs request.
        assertEquals("courses", cards.body.get("query").asString)
        assertEquals("student-token", cards.body.getAsJsonObject("variables").get("token").asString)
        // The info card's request carries welcome_info twice: as the cacheKey query parameter, and
        // with the "card:" prefix as the body query.
        assertEquals("welcome_info", cardRequests("info").first().query("cacheKey"))
        assertEquals("card:welcome_info", cardRequests("info").first().body.get("query").asString)
        // texts() is passed as the failure message, so a missing label shows everything that was
        // on screen.
        assertTrue(texts().toString(), texts().containsAll(listOf("Welcome to Valmera Academy", "Explore courses", "Featured courses", "Physics for JEE")))
        // The second tab loads only once it is selected.
        assertTrue(backend.requests.none { it.body.get("query")?.asString == "learning" })
    }

    @Test
    fun eachOfTwoStoresLoadsTheTabSelectedInItsOwnPager() {
        // Both stores share one container and one backend. Only the first store's pager moves to
        // page 1.
        val first = openStore()
        val second = DynamicStoreFragment.newInstance("store", false)
        activity.supportFragmentManager.beginTransaction().add(R.id.container, second).commitNow()
        settle()
        first.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle()

        // Each store's second page must follow its own pager, so the second store's page 1 stays
        // unloaded.
        assertTrue(page(first, 1).isContentLoaded)
        assertFalse(page(second, 1).isContentLoaded)
    }

    @Test
    fun selectingATabLoadsItsCardsOnce() {
        val store = openStore()
        val pager = store.requireView().findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 1
        settle()
        // Moving back to 0 and again to 1 without settling in between checks that reselecting a
        // tab that is already loaded does not fetch it again.
        pager.currentItem = 0
        pager.currentItem = 1
        settle()

        // Exactly one "learning" list request, although the tab was selected twice.
        assertEquals(1, backend.requests.count { it.path == "api/valmera/cards" && it.body.get("query").asString == "learning" })
        assertEquals("continue_learning", cardRequests("continue").single().query("cacheKey"))
        assertTrue(texts().toString(), texts().containsAll(listOf("Continue learning", "Newton's laws", "This week", "Videos watched")))
    }

    @Test
    fun pullToRefreshLoadsTheCardsAgainWithTheBackendsNewContent() {
        val store = openStore()
        // Changes the stored heading after the first load, so only a real refetch can show the new
        // text.
        backend.store.find("cardContents", "cacheKey", "welcome_info").single().getAsJsonObject("data")
            .addProperty("heading", "Exams start next week")
        val swipe = page(store, 0).requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection lets the test fire onRefresh without simulating a drag, but it ties the test
        // to that library's internal field name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()

        // Two list loads: the one from openStore and the refresh.
        assertEquals(2, backend.requests.count { it.path == "api/valmera/cards" })
        assertTrue(texts().contains("Exams start next week"))
        // The spinner must be off once the refreshed cards have arrived.
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun aCardWhoseRequestFailsIsUnavailableUntilItsRetrySucceeds() {
        // Keeps the content before deleting it, so the same data can be put back for the retry.
        val content = backend.store.find("cardContents", "cacheKey", "welcome_info").single()
        // With no stored content for welcome_info, the first info request fails.
        backend.store.delete("cardContents", "welcome_info", "cacheKey")
        val store = openStore()
        val list = page(store, 0).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 is the info card. findViewHolderForAdapterPosition returns null unless the row is
        // laid out, so the !! fails fast otherwise.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView

        assertTrue(cardRequests("info").isNotEmpty())
        // The failed card stays in the list, but its content view is hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.content).visibility)
        assertFalse(texts().contains("Welcome to Valmera Academy"))

        // The failure offers a Retry, which fetches that card alone once the backend has its content.
        val retry = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals("Retry", retry.text.toString())
        // Reparsing the JSON text inserts a new object rather than the instance kept in content.
        backend.store.insert("cardContents", JsonParser.parseString(content.toString()).asJsonObject, "cacheKey")
        val before = cardRequests("info").size
        retry.performClick()
        settle()

        assertTrue(texts().contains("Welcome to Valmera Academy"))
        // Exactly one more info request, and still only one list request, so the retry refetched
        // that card alone.
        assertEquals(before + 1, cardRequests("info").size)
        assertEquals(1, backend.requests.count { it.path == "api/valmera/cards" })
    }

    @Test
    fun theSearchBarOpensTheTabsStoreListing() {
        val store = openStore()
        page(store, 0).requireView().findViewById<View>(R.id.searchOverlayButton).performClick()

        // nextStartedActivity removes the intent from Robolectric's queue of started activities.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse("valmera://SCREEN_STORE_LISTING?paramTwo=cat-courses"), opened.data)
    }

    @Test
    fun tappingACardRecordsItsClickWithTheCardsValuesAndOpensItsDeeplink() {
        val store = openStore()
        // Clears events recorded earlier, such as during setup, so single() below sees only this
        // tap.
        val cleverTap = CleverTapAPI.getDefaultInstance(activity)!!.apply { events.clear() }
        val card = page(store, 0).requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)
        (card as InfoCardViewHolder).getEmblemView()!!.performClick()

        // Exactly one event. POSITION 0 is the tapped row's place in the list.
        val (name, event) = cleverTap.events.single()
        assertEquals("DYNAMIC CARDS", name)
        assertEquals(listOf("Card Click", 0, "Welcome"), listOf(event["ACTION"], event["POSITION"], event["CARD"]))
        assertTrue(event["DEEPLINK"].toString().contains("cat-courses"))
        // The tap also starts the same store-listing deeplink that the search bar opens.
        assertEquals(Uri.parse("valmera://SCREEN_STORE_LISTING?paramTwo=cat-courses"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun aTapOnACardRowWithNoPositionDoesNothing() {
        // A row being removed or relaid out has no adapter position, as a holder not laid out in the list.
        val list = cardList(openStore())
        val cleverTap = CleverTapAPI.getDefaultInstance(activity)!!.apply { events.clear() }
        // Each pair is a card type and the view inside that type's row to tap. EZ_CREDIT and SHARE
        // appear more than once because their rows have several tappable views.
        listOf(
            CardType2.INFO_1 to R.id.tv_emblem, CardType2.INFO_2 to R.id.tv_emblem, CardType2.EZ_CREDIT to R.id.tv_emblem,
            CardType2.EZ_CREDIT to R.id.iv_cross_icon, CardType2.SHARE to R.id.ll_emblemOne, CardType2.SHARE to R.id.ll_emblemTwo,
            CardType2.STAGGERED_TEXT to R.id.tv_view_all, CardType2.FOCUS_CONTENT to R.id.rl_thumbnail,
            CardType2.LISTING_VIDEOS to R.id.tv_view_all, CardType2.GAMES_LISTING to R.id.tv_view_all
        ).forEach { (type, tapped) ->
            val row = (list.adapter as DynamicCardsAdapter).createCardViewHolder(list, type.value)
            // A holder fresh from createCardViewHolder is never attached to the list, so its
            // adapter position is NO_POSITION.
            assertEquals(RecyclerView.NO_POSITION, row.adapterPosition)
            row.itemView.findViewById<View>(tapped).performClick()
        }

        // None of the ten taps may record an event or start an activity.
        assertTrue(cleverTap.events.isEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aCardRowBoundAgainShowsOnlyItsNewCardsParts() {
        val list = cardList(openStore())
        val cards = list.adapter as DynamicCardsAdapter
        // The credit card's background follows its own URL, whatever its heading.
        val credit = cards.createCardViewHolder(list, CardType2.EZ_CREDIT.value)
        credit.bind(card(EzCredCardModel(bgImageUrl = "https://example.org/credit.png")))
        assertEquals(View.VISIBLE, credit.itemView.findViewById<View>(R.id.iv_background).visibility)
        credit.bind(card(EzCredCardModel(heading = "Pay in 3 parts")))
        assertEquals(View.GONE, credit.itemView.findViewById<View>(R.id.iv_background).visibility)
        // The play icon goes with the video.
        val focus = cards.createCardViewHolder(list, CardType2.FOCUS_CONTENT.value)
        focus.bind(card(FocusContentModel(heading = "Watch a demo class", type = "VIDEO")))
        focus.bind(card(FocusContentModel(heading = "Read the notes", type = "NOTES")))
        // After rebinding from a VIDEO card to a NOTES card, the play icon must be hidden again.
        assertEquals(View.GONE, focus.itemView.findViewById<View>(R.id.iv_play).visibility)
        // A share emblem without a background colour is still shown.
        val share = cards.createCardViewHolder(list, CardType2.SHARE_APP_NEW.value)
        share.bind(card(ShareCardModel(emblem1 = EmblemModel(text = "Share"))))
        assertEquals("Share", share.itemView.findViewById<TextView>(R.id.tv_share).text.toString())

        // A course row keeps neither the previous course's status link nor fails on an emblem without a colour.
        val enrolled = CourseListingItemModel(heading = "Biology Crash Course", status = EmblemModel(text = "Enrolled",
            deeplink = DeeplinkModel().apply { screen = "SCREEN_COURSE"; paramTwo = "22" }))
        // The second course has a status with no deeplink and an emblem with no colour.
        val waitlisted = CourseListingItemModel(heading = "Maths Foundation", emblem = EmblemModel(text = "New"),
            status = EmblemModel(text = "Waitlisted"))
        val courses = CourseListingAdapter(activity, arrayListOf(enrolled, waitlisted))
        // A detached FrameLayout serves as the parent for inflation, with view type 0.
        val row = courses.onCreateViewHolder(FrameLayout(activity), 0)
        courses.onBindViewHolder(row, 0)
        // Tapping the enrolled course's status follows its deeplink and starts an activity.
        row.itemView.findViewById<View>(R.id.ll_status).performClick()
        assertNotNull(shadowOf(activity).nextStartedActivity)
        // The same holder is rebound to the waitlisted course. The first intent was already
        // consumed, so the null below means the second tap started nothing.
        courses.onBindViewHolder(row, 1)
        row.itemView.findViewById<View>(R.id.ll_status).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        // The emblem without a colour is still shown.
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.ll_emblem).visibility)
    }
}

/**
 * Every wait in this file passes 1200 to StartRun.settle. Being file-private, this settle does not
 * clash with same-named helpers in other test files.
 */
private fun settle() = StartRun.settle(1200)
