/*
 * Tests the course detail screen from openCourseDetail: applying and removing a coupon, joining an
 * upcoming live session, and the watch record sent when the video player closes. Results are read
 * from the screen's views, from the activities it starts and from collections in the BackendStub
 * store.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentListFragment
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CourseOverviewTest {

    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    @Test
    fun couponChangesThePriceAndRemoveRestoresIt() {
        val activity = openCourseDetail()
        val price = activity.findViewById<TextView>(R.id.tv_overview_price)
        val offered = activity.findViewById<LinearLayout>(R.id.ll_coupons)
        val apply = activity.findViewById<Button>(R.id.btn_apply_coupon)
        val remove = activity.findViewById<Button>(R.id.btn_remove_coupon)
        assertEquals("₹499.00", price.text.toString())
        // One coupon is offered as a row under ll_coupons.
        assertEquals(1, offered.childCount)

        activity.findViewById<EditText>(R.id.et_coupon_code).setText("WELCOME99")
        apply.performClick()
        StartRun.settle()
        // A code the stub does not know only brings a toast, and the price stays at ₹499.00.
        assertEquals("Invalid coupon code", ShadowToast.getTextOfLatestToast())
        assertEquals("₹499.00", price.text.toString())

        // Tapping the offered row picks that coupon before Apply; ₹449.10 is ₹499.00 less ₹49.90,
        // a tenth off.
        offered.getChildAt(0).performClick()
        apply.performClick()
        StartRun.settle()
        assertEquals("₹449.10", price.text.toString())
        assertEquals(View.VISIBLE, remove.visibility)

        remove.performClick()
        StartRun.settle()
        assertEquals("₹499.00", price.text.toString())
        assertEquals(View.GONE, remove.visibility)
        // single() shows the refused code left no redemption, and the applied coupon's redemption
        // is marked REVERSED on removal.
        assertEquals("REVERSED", backend.store.all("couponRedemptions").single().get("state").asString)
    }

    @Test
    fun joinOpensTheLiveRoomOfTheSession() {
        val activity = openCourseDetail()
        val rows = activity.findViewById<LinearLayout>(R.id.ll_upcoming_live)
        assertEquals(2, rows.childCount)
        val time = rows.getChildAt(0).findViewById<TextView>(R.id.tv_live_time).text.toString()
        // Each time must show a two-digit day, Dec 2026, and a 12-hour time with AM or PM.
        assertTrue(time, Regex("""\d\d Dec 2026, \d\d:\d\d [AP]M""").matches(time))

        rows.getChildAt(0).findViewById<Button>(R.id.btn_join_live).performClick()
        StartRun.settle()
        val room = shadowOf(activity).nextStartedActivity
        assertEquals(AgoraLiveClassesActivity::class.java.name, room.component!!.className)
        // The live room receives the session id "41" as a string extra.
        assertEquals("41", room.getStringExtra("PARAM_ENTITY_ID"))
    }

    @Test
    fun closingThePlayerAddsAWatchRecord() {
        val activity = openCourseDetail()
        // The content starts at lastSeek 60000 ms, and the main looper is then moved on 30 seconds
        // while the player is open.
        val video = ContentBaseModel().apply { id = 102; type = 2; locked = 0; videoType = "jwplayer"; vidKey = "wk1"; lastSeek = 60000L }
        activity.supportFragmentManager.fragments.filterIsInstance<ContentListFragment>().first().onContentItemClick(video)
        val player = Robolectric.buildActivity(JWPlayerActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // The player is finished and then taken down to destroy, and the record must exist once
        // the screen settles.
        player.get().finish()
        player.pause().stop().destroy()
        StartRun.settle(1500)

        val record = backend.store.all("subscriberUpdates").single()
        // courseId 1 matches the PARAM_COURSE_ID that openCourseDetail passes.
        assertEquals(listOf(1, 102, 2), listOf("courseId", "contentId", "contentType").map { record.get(it).asInt })
        assertEquals("view", record.get("activityType").asString)
        // At least 30000 ms are counted as watched, and the position moves from 60000 to at least
        // 60000 + 30000 = 90000.
        assertTrue(record.get("duration").asLong >= 30000 && record.get("lastSeek").asLong >= 90000)
    }
}
