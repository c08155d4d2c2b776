/*
 * Tests the course detail screen's content list, locked content, the updates tab and the like and
 * library buttons, each on a screen from openCourseDetail with a student signed in. The content
 * list is paged by offset through the courses/content request, so the assertions count those
 * requests and read their offset and search values. names binds each row in turn before reading
 * its title. openCourseDetail sits at top level so CourseOverviewTest, in the same package, builds
 * the same screen for course 1.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OnlineBatchDetailActivityTest {

    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    private fun contentList(activity: OnlineBatchDetailActivity) = activity.findViewById<RecyclerView>(R.id.rv_content)

    /**
     * Each position is scrolled to, and the list is then measured and laid out at 480 by 2000 px,
     * so its view holder exists before it is read; the !! throws for any position still unbound.
     */
    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.scrollToPosition(it)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_content_name).text.toString()
    }

    private fun contentRequests() = backend.requests.filter { it.path == "api/valmera/courses/content" }

    @Test
    fun contentListPagesOnAndSearches() {
        val activity = openCourseDetail()
        val list = contentList(activity)
        // Opening the screen loads only the first page, at offset 0.
        assertEquals(listOf("0"), contentRequests().map { it.query("offset") })
        // Scrolled to the first page's (20) end, the next one is asked for; its 2 items end the list.
        list.scrollToPosition(19)
        StartRun.settle(500)
        assertEquals(listOf("0", "20"), contentRequests().map { it.query("offset") })
        assertEquals(22, list.adapter!!.itemCount)
        assertEquals("Chapter 1: Motion", names(list).first())
        // Position 21 is the last of the 22 items, and no third request may follow once the second
        // page came back with only 2.
        list.scrollToPosition(21)
        StartRun.settle(500)
        assertEquals(2, contentRequests().size)

        activity.findViewById<SearchView>(R.id.search_view).setQuery("notes", false)
        StartRun.settle()
        assertEquals("notes", contentRequests().last().query("search"))
        val found = names(list)
        // The search must return at least one item, and every title shown must contain "notes".
        assertTrue(found.isNotEmpty() && found.all { it.contains("notes") })
    }

    @Test
    fun lockedVideoAsksToBuyAndStaysLocked() {
        val activity = openCourseDetail()
        val list = contentList(activity)
        val names = names(list)
        // indexOf gives -1 if that title is missing, and the holder lookup below then throws.
        val position = names.indexOf("Lesson 6: video")
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        StartRun.settle(500)

        val sheet = ShadowDialog.getLatestDialog()
        val buy = sheet.findViewById<Button>(R.id.btn_purchase)
        // The purchase sheet's button quotes the course price.
        assertEquals("Buy now for ₹499.00/-", buy.text.toString())
        buy.performClick()
        // Buying only shows the payment_unavailable toast: nothing is started and no purchase is
        // stored.
        assertEquals(activity.getString(R.string.payment_unavailable), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(backend.store.all("coursePurchases").isEmpty())
        // The tap on locked content is still logged as an event with content id 108 and the folder
        // id -1 from the intent.
        val event = backend.store.all("courseEvents").last()
        assertEquals(108, event.get("contentId").asInt)
        assertEquals(-1, event.get("folderId").asInt)

        // An unlocked jwplayer item is handed straight to the fragment's click handler to check
        // that its watermarkUrl reaches the player as PARAM_WATERMARK_LOGO.
        val unlocked = ContentBaseModel().apply { id = 1; type = 2; locked = 0; videoType = "jwplayer"; vidKey = "k"; watermarkUrl = "w.png" }
        activity.supportFragmentManager.fragments.filterIsInstance<co.valmera.app.ui.common.videostore.batchdetail.content.ContentListFragment>()
            .first().onContentItemClick(unlocked)
        val player = shadowOf(activity).nextStartedActivity
        assertEquals("w.png", player.getStringExtra("PARAM_WATERMARK_LOGO"))
    }

    @Test
    fun acceptingUpdatesClearsThem() {
        val activity = openCourseDetail()
        activity.findViewById<TabLayout>(R.id.tab_layout_course).getTabAt(1)!!.select()
        StartRun.settle()
        // The updates tab at index 1 shows one video and two listed updates.
        assertEquals("1\nVideo(s)", activity.findViewById<TextView>(R.id.tv_num_videos).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_content_updates).adapter!!.itemCount)

        activity.findViewById<Button>(R.id.btn_accept_updates).performClick()
        StartRun.settle()
        // After accepting, every stored update must list user 101 in acceptedBy, and the "updates"
        // fragment shows its empty view.
        assertTrue(backend.store.all("courseUpdates").all { u -> u.getAsJsonArray("acceptedBy").any { it.asInt == 101 } })
        val updates = activity.supportFragmentManager.findFragmentByTag("updates")!!.requireView()
        assertEquals(View.VISIBLE, updates.findViewById<View>(R.id.ll_no_content).visibility)
    }

    @Test
    fun likeIsCountedAndCourseAddedToLibrary() {
        val activity = openCourseDetail()
        val like = activity.findViewById<Button>(R.id.btn_like)
        // The button label holds the like count, and a like moves it from 2 to 3.
        assertEquals("Like (2)", like.text.toString())
        like.performClick()
        StartRun.settle()
        assertEquals("Liked (3)", like.text.toString())
        // The store must hold three likes with status 1 for course 1.
        assertEquals(3, backend.store.find("courseLikes", "courseId", 1).count { it.get("status").asInt == 1 })

        activity.findViewById<Button>(R.id.btn_add_library).performClick()
        StartRun.settle()
        assertEquals(activity.getString(R.string.in_library), activity.findViewById<Button>(R.id.btn_add_library).text.toString())
        // single() means exactly one library record, for user 101.
        assertEquals(101, backend.store.all("courseLibrary").single().get("userId").asInt)
    }
}

/** The course detail of course 1 as the store opens it, settled. */
fun openCourseDetail(): OnlineBatchDetailActivity {
    // Folder -1, amount 49900 and course 1 are the values the tests expect to see again: -1 in the
    // course event, ₹499.00 on screen and courseId 1 in the watch record.
    val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
        .putExtra("PARAM_FOLDER_ID", -1).putExtra("PARAM_BATCH_CODE", "PHY101")
        .putExtra("PARAM_BATCH_NAME", "Physics Foundation").putExtra("PARAM_AMOUNT", 49900).putExtra("PARAM_COURSE_ID", 1)
    val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, intent).setup().get()
    // Callers assert on the first loads right away, so the screen is settled before it is
    // returned.
    StartRun.settle()
    return activity
}
