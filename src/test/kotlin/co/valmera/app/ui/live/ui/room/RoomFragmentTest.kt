/*
 * Robolectric tests of the live-class room screen with a tutor signed in against BackendStub. Two
 * RTM clients logged in as "102" and "103" act as students; openRoom has them join channel
 * "class-7" before AgoraLiveClassesActivity opens, then returns the room list. The tests check the
 * row order and badges, reloading after the room's view is detached and reattached, and call
 * invitations in both directions through LiveStateHolder. tearDown resets RxJavaPlugins and stops
 * the holder, the clients and the stub, because the holder and the plugins live outside the test
 * instance.
 */
package co.valmera.app.ui.live.ui.room

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import co.april2019.bgt.R
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.live.LiveStateHolder
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmClient
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomFragmentTest {

    private val backend = BackendStub().start()
    /**
     * One client per student id, each created with a null listener and logged in with a null
     * token.
     */
    private val students = listOf("102", "103").map { id ->
        RtmClient.createInstance(RuntimeEnvironment.getApplication(), null).also { it.login(null, id) }
    }

    @After
    fun tearDown() {
        // Removes the error handler one test installs, so that later tests are not affected by it.
        RxJavaPlugins.reset()
        // LiveStateHolder is reached statically, so its state would otherwise carry into the next
        // test.
        LiveStateHolder.stop()
        students.forEach { it.logout() }
        backend.stop()
    }

    private lateinit var activity: AgoraLiveClassesActivity

    private fun openRoom(): RecyclerView {
        StartRun.signIn(backend, "tutor")
        // The students join before the activity is built, so the first load already sees them in
        // the channel.
        students.forEach { it.createChannel("class-7", null).join() }
        val intent = AgoraLiveClassesActivity.newIntent(RuntimeEnvironment.getApplication(), "class", "7", 3)
        activity = Robolectric.buildActivity(AgoraLiveClassesActivity::class.java, intent).setup().get()
        StartRun.settle()
        return activity.findViewById(R.id.room_list)
    }

    /**
     * Relies on the activity's own layout having bound the row; an unbound row makes the `!!`
     * throw.
     */
    private fun row(list: RecyclerView, i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun listsTheRoomWithTheUserFirstAsTutor() {
        val list = openRoom()

        val names = (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.tvName).text.toString() }
        assertEquals(listOf("Ravi Tutor", "Meera Iyer", "Kabir Shah"), names)
        // Only the first row, the signed-in tutor, shows the admin badge.
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.tvAdmin).visibility)
        assertEquals(View.GONE, row(list, 1).findViewById<View>(R.id.tvAdmin).visibility)
        // The screen asks for tabs once per student id and for no other student.
        assertEquals(setOf("api/valmera/students/102/tabs", "api/valmera/students/103/tabs"),
            backend.requests.map { it.path }.filter { it.contains("/students/") }.toSet())

        // The room lies below the screen's texts and above its Done button, which stays on screen.
        val column = list.rootView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val room = column.findViewById<View>(R.id.fl_live_room)
        // The Done button is the column's last child.
        val done = column.getChildAt(column.childCount - 1) as Button
        // Checks the vertical order: top text, then room, then Done, with Done's bottom inside the
        // column.
        assertTrue(column.getChildAt(0).bottom <= room.top && room.bottom <= done.top && done.bottom <= column.height)
    }

    @Test
    fun aLoadEndingWithoutAViewIsDroppedAndTheNextViewLoadsAgain() {
        openRoom()
        val errors = mutableListOf<Throwable>()
        // Collects any error RxJava cannot deliver, so a load that ends after its view is gone
        // would show up here.
        RxJavaPlugins.setErrorHandler { errors += it }
        val fragments = activity.supportFragmentManager
        val room = fragments.findFragmentById(R.id.fl_live_room)!!

        // Detaching destroys the fragment's view but keeps the fragment; the reset and settle then
        // let a load finish with no view.
        fragments.beginTransaction().detach(room).commitNow()
        LiveStateHolder.get().reset()
        StartRun.settle()
        assertEquals(emptyList<Throwable>(), errors)

        // Reattaching creates a new view, and the list must load again with the same three rows.
        fragments.beginTransaction().attach(room).commitNow()
        StartRun.settle()
        // Looked up again because the earlier list view was destroyed on detach.
        val list = activity.findViewById<RecyclerView>(R.id.room_list)
        val names = (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.tvName).text.toString() }
        assertEquals(listOf("Ravi Tutor", "Meera Iyer", "Kabir Shah"), names)
    }

    @Test
    fun anInvitationReachesTheTutorAndAcceptingItUpdatesTheRow() {
        val list = openRoom()
        val answers = mutableListOf<String>()
        // Student 102 sends the invitation; its listener records who accepted.
        val calls = students[0].rtmCallManager
        calls.setEventListener(object : RtmCallEventListener {
            override fun onLocalInvitationAccepted(invitation: LocalInvitation, response: String?) {
                answers += "accepted by ${invitation.calleeId}"
            }
        })
        // The callee "201" is the signed-in tutor, as the "accepted by 201" check below shows.
        calls.sendLocalInvitation(calls.createLocalInvitation("201"))
        StartRun.settle(500)

        // Received invitations are kept in the holder's state, keyed by caller id.
        val invitation = LiveStateHolder.liveState.rtmState.invitations["102"]!!
        assertEquals(RemoteInvitation.RECEIVED, invitation.state)
        // Row 1 is student 102: it shows accept/reject, while row 2, with no invitation, does not.
        assertEquals(View.VISIBLE, row(list, 1).findViewById<View>(R.id.llAcceptReject).visibility)
        assertEquals(View.VISIBLE, row(list, 1).findViewById<View>(R.id.ivAccept).visibility)
        assertEquals(View.GONE, row(list, 2).findViewById<View>(R.id.llAcceptReject).visibility)

        row(list, 1).findViewById<View>(R.id.ivAccept).performClick()
        StartRun.settle(500)

        assertEquals(RemoteInvitation.ACCEPTED, invitation.state)
        assertEquals(listOf("accepted by 201"), answers)
        // After accepting, the accept/reject area stays visible but the accept icon is hidden.
        assertEquals(View.VISIBLE, row(list, 1).findViewById<View>(R.id.llAcceptReject).visibility)
        assertEquals(View.GONE, row(list, 1).findViewById<View>(R.id.ivAccept).visibility)
    }

    @Test
    fun theTutorsInvitationReachesTheStudentAndARefusalIsHeard() {
        openRoom()
        val received = mutableListOf<RemoteInvitation>()
        students[1].rtmCallManager.setEventListener(object : RtmCallEventListener {
            override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
                received += invitation
            }
        })
        // Subscribes before inviting, so that the rejection event is captured.
        val events = LiveStateHolder.get().eventChannel.toObservable().test()

        LiveStateHolder.get().invite("103")
        // Checked without settling, so the student's listener has already been called by the time
        // invite returns.
        assertEquals(listOf("201"), received.map { it.callerId })
        students[1].rtmCallManager.refuseRemoteInvitation(received[0])

        // The refusal from student 103 comes back to the tutor as a CallerRejectedEvent on the
        // event channel.
        assertTrue(events.values().any { it is co.valmera.app.ui.live.event.CallerRejectedEvent })
    }
}
