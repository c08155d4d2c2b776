/*
 * Checks the two paths of SubscriberUpdateUtility. The first, updateLocalSubscriber, adjusts a
 * saved OfflineContent row. The second, updateSubscriber, sends activity records to the
 * BackendStub. The local part runs inside runBlocking and reads the row back through the
 * application's data manager. The remote part runs on a background coroutine, and the test waits
 * before reading the stub's stored records and the callback's response.
 */
package co.valmera.app.ui.common.offline

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriberUpdateUtilityTest {

    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    @Test
    fun recordsWatchingLocallyAndOnTheServer() {
        val dataManager = ValmeraApplication.instance().component.dataManager()
        val utility = SubscriberUpdateUtility(dataManager)
        // The row for "102" starts with 5 videos and 600000 of duration available.
        dataManager.saveOfflineContent(OfflineContent("102", "Welcome", "", 3, "2", "u.m3u8", 1, "wk1", 330000).apply {
            videoCountAvailable = 5
            videoDurationAvailable = 600000L
        })

        // Both local updates finish, in order, before the row is read back.
        runBlocking {
            utility.updateLocalSubscriber("102", 0, 1, 0, 1)
            utility.updateLocalSubscriber("102", 120000, 0, 90000, 2)
        }
        val saved = dataManager.getOfflineContent("102")!!
        // Expected after both calls: 4 videos left from 5, 480000 as 600000 less 120000, and the
        // second call's 90000 as the last seek.
        assertEquals(4, saved.videoCountAvailable)
        assertEquals(480000L, saved.videoDurationAvailable)
        assertEquals(90000L, saved.lastSeek)
        // updatedAt must be a UTC timestamp with milliseconds. The value itself serves as the
        // failure message.
        assertTrue(saved.updatedAt, Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""").matches(saved.updatedAt))

        // Written by the success callback on the background thread and read after the wait.
        var answered: SubscriberUpdateResponse? = null
        val callback = object : SubscriberUpdateUtility.SubscriberUpdateCallback {
            override fun getSuccessCallback() = object : SubscriberUpdateUtility.SubscriberUpdateCallback.SuccessCallback {
                override fun onSuccess(response: SubscriberUpdateResponse?) { answered = response }
            }
            override fun getErrorCallback() = object : SubscriberUpdateUtility.SubscriberUpdateCallback.ErrorCallback {
                override fun onError(error: RetrofitException?) {}
            }
        }
        // The three sends run in order on one IO coroutine. settle(2000) gives them time to reach
        // the stub.
        GlobalScope.launch(Dispatchers.IO) {
            utility.updateSubscriber(SubscriberData(1, 102, 2, "view", 30000, 45000), callback)
            // A count carries no duration or seek; a view without duration is not sent.
            utility.updateSubscriber(SubscriberData(1, 102, 2, "count"), null)
            utility.updateSubscriber(SubscriberData(1, 103, 2, "view", 0), null)
        }
        StartRun.settle(2000)
        // "recorded" is the stub's reply to the first send.
        assertEquals("recorded", answered?.message)
        val records = backend.store.all("subscriberUpdates")
        // Only two records arrive, in order. The view for 103 with duration 0 is absent.
        assertEquals(listOf("view", "count"), records.map { it.get("activityType").asString })
        assertEquals(45000L, records[0].get("lastSeek").asLong)
        assertTrue(!records[1].has("duration"))
    }
}
