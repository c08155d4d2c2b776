package co.valmera.app.ui.common.dynamiccards

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.inlineVideo.InlineVideoModel
import co.valmera.app.ui.common.cards.ListingWithoutFilterAdapter
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.app.utils.AppConstants.CardType2
import co.valmera.app.utils.SafetyNetUtils
import co.valmera.app.utils.batch.AnalyticsEvent
import co.valmera.app.utils.batch.BatchRefreshEvent
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The "Updates" tab of the stand-in holds one card of each of the remaining card types. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h9000dp")
class UpdatesCardsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own backend with an empty
     * request log.
     */
    private val backend = BackendStub().start()

    /**
     * Signs in as "student" before each test, so openTab always runs signed in.
     */
    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    private lateinit var activity: HostActivity

    /**
     * Relies on the class's 9000dp-tall screen: every row is laid out, so
     * findViewHolderForAdapterPosition finds any position instead of returning null for rows off
     * screen.
     */
    private fun openTab(): RecyclerView {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val tab = DynamicCardsFragment.newInstance("updates", null, 0, null, true)
        // commitNow attaches the fragment at once, so requireView below has a view.
        activity.supportFragmentManager.beginTransaction().add(R.id.container, tab).commitNow()
        // Lets the list request and each card's content request finish before the rows are read.
        settle()
        return tab.requireView().findViewById(R.id.recyclerView)
    }

    @Test
    fun eachCardShowsItsContentAndTheAttestationCardIsNotShownAndRefused() {
        val list = openTab()
        val texts = StartRun.texts(activity.window.decorView)
        val expected = listOf(
            "Profile 60% complete", "Complete profile", "Join a live class", "Summer batch starts 1 June", "Enrol now",
            "Physics doubt session", "Mon 10:00", "Kinematics worksheet", "Pending", "Revise in short sessions",
            "Algebra quiz", "How do you like the app?", "Too fast", "What should we add next?",
            "Physics for JEE: how was the content?", "Holiday on Friday", "Fee instalments", "Organic Chemistry live",
            "Notice board", "Hours studied", "42", "Demo videos", "Vectors in 5 minutes"
        )
        // The message lists only the missing texts, so a failure names what was not shown.
        assertTrue(expected.filterNot { it in texts }.toString(), texts.containsAll(expected))
        // The web page loads into the card; the first inline video autoplays (the stand-in plays nothing) and
        // keeps the screen on.
        val webView = list.findViewHolderForAdapterPosition(14)!!.itemView.findViewById<WebView>(R.id.web_view)
        assertEquals("https://example.org/notices", shadowOf(webView).lastLoadedUrl)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        // The attestation card is taken out of the list; its key and nonce go to the attestation service, which refuses.
        assertEquals(17, list.adapter!!.itemCount)
        // single also fails if the attestation request is sent more than once.
        assertEquals("device_check", backend.requests.single { it.path == "api/valmera/cards/safety-net" }.query("cacheKey"))
        assertEquals("nonce-1234567890", ValmeraApplication.instance().safetyNetResponse?.nonce)
        assertFalse(SafetyNetUtils.attested)
    }

    @Test
    fun aFeedbackCardSendsWhatWasEntered() {
        // Row 9 is the feedback card in this tab's order.
        val row = openTab().findViewHolderForAdapterPosition(9)!!.itemView
        row.findViewById<EditText>(R.id.et_feedback).setText("Chemistry mock tests")
        row.findViewById<android.view.View>(R.id.tv_cta).performClick()
        settle()

        // Exactly one answer request; a second submit from one tap fails here.
        val sent = backend.requests.single { it.path == "api/valmera/cards/feedback/answer" }
        assertEquals("suggestions", sent.query("cacheKey"))
        assertEquals("Chemistry mock tests", sent.body.getAsJsonObject("answer").get("text").asString)
        val stored = backend.store.all("feedbackAnswers").single()
        // The answer is stored against the signed-in student's id, not only sent.
        assertEquals(101, stored.get("userId").asInt)
        assertEquals("Chemistry mock tests", stored.getAsJsonObject("answer").get("text").asString)
        assertTrue(StartRun.texts(activity.window.decorView).contains("Thanks for your suggestion!"))
    }

    @Test
    fun aBusEventReloadsTheCardsOnceAfterTheTabsViewIsBuiltAgain() {
        openTab()
        val tab = activity.supportFragmentManager.fragments.single { it is DynamicCardsFragment }
        // Detach and attach destroy and rebuild the tab's view while keeping the fragment, so a
        // subscription made by the first view and not dropped would reload a second time.
        activity.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        settle()
        // Counted after the rebuild has settled, so only the reload caused by the event is
        // measured.
        val before = backend.requests.count { it.path == "api/valmera/cards" }
        ValmeraApplication.instance().rxBus.send(BatchRefreshEvent())
        settle()

        assertEquals(before + 1, backend.requests.count { it.path == "api/valmera/cards" })
    }

    @Test
    fun aRowBoundAgainKeepsNothingOfItsEarlierBinds() {
        val list = openTab()
        // An inline video row bound three times reports its detach once.
        val videos = (list.adapter as DynamicCardsAdapter).createCardViewHolder(list, CardType2.JW_INLINE_LIST.value)
        // Bound three times before attaching; a listener added on every bind would report the
        // detach three times.
        repeat(3) { videos.bind(DynamicCardsModel().apply { data = DynamicCardData(InlineVideoModel(title = "Demo videos")) }) }
        val host = activity.findViewById<ViewGroup>(R.id.container)
        host.addView(videos.itemView)
        val events = mutableListOf<Any>()
        // Subscribes only around the removal and disposes right after, so only events it causes
        // are counted.
        val subscription = ValmeraApplication.instance().rxBus.toObservable().subscribe { events.add(it) }
        host.removeView(videos.itemView)
        subscription.dispose()
        assertEquals(1, events.count { it is AnalyticsEvent && it.eventId == 5 })

        // A listing row hides the emblems its new item has not.
        val paid = ListingWithoutFilterItemModel(heading = "Term 1 fee", footer = ListingWithoutFilterItemModel.Footer(
            emblem1 = EmblemModel(text = "Paid"), emblem2 = EmblemModel(text = "Receipt")))
        val listing = ListingWithoutFilterAdapter(activity, arrayListOf(paid, ListingWithoutFilterItemModel(heading = "Term 2 fee")))
        val row = listing.onCreateViewHolder(FrameLayout(activity), 0)
        // The same holder bound with two emblems and then with none checks that the rebind resets
        // visibility.
        listing.onBindViewHolder(row, 0)
        listing.onBindViewHolder(row, 1)
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.emblem1).visibility)
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.emblem2).visibility)
    }
}

private fun settle() = StartRun.settle(1200)
