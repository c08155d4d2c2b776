/*
 * Checks that EventBus hands a subscriber only the events posted after it subscribed, with nothing
 * replayed from earlier.
 */
package co.valmera.app.ui.live.event

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    @Test
    fun deliversOnlyEventsPostedAfterSubscribing() {
        val bus = EventBus()
        // This event is posted with no subscriber present and must not reach the later one.
        bus.post(CallerEvent("before"))
        val seen = bus.toObservable().test()
        val after = CallerRejectedEvent("after")
        bus.post(after)
        // Exactly one value: the event posted after test() subscribed.
        seen.assertValueCount(1)
        assertEquals(after, seen.values()[0])
    }
}
