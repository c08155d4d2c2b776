/*
 * Robolectric tests of LiveSessionActivity against three stubs: the backend, a live socket and a
 * speed-test server. open() points ServerSettings at the stub URLs, signs in, lets a
 * LiveSessionPeer join session "1", and only then builds the activity. The peer both sends and
 * records socket events, so the tests check what the screen shows and also what the peer received.
 * tearDown finishes and destroys the activity before the peer leaves and the stubs stop.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.ui.openvidu.ui.session.viewmodel.SessionViewModel
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import co.valmera.stubs.LiveSessionPeer
import co.valmera.stubs.LiveSocketStub
import co.valmera.stubs.SpeedTestStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class LiveSessionActivityTest {
    /**
     * Each test instance starts its own servers; the socket and speed-test stubs share the
     * backend's store.
     */
    private val backend = BackendStub().start()
    private val live = LiveSocketStub(backend.store).start()
    private val speedTest = SpeedTestStub(backend.store).start()
    private var peer: LiveSessionPeer? = null
    /**
     * Kept so that tearDown can drive the activity through pause, stop and destroy.
     */
    private var session: ActivityController<LiveSessionActivity>? = null

    @After
    fun tearDown() {
        // The activity is shut down first, while its servers are still running; then the peer
        // leaves and each stub stops.
        session?.apply { get().finish() }?.pause()?.stop()?.destroy()
        peer?.leave()
        live.stop()
        speedTest.stop()
        backend.stop()
    }

    /** [role] opens session 1 while the peer ([peerId], [peerName]) is in it. */
    private fun open(role: String, peerId: Int, peerName: String): LiveSessionActivity {
        // These settings must be set before the activity is built, or it would connect elsewhere.
        ServerSettings.liveSocketUrl = live.url
        ServerSettings.speedTestConfigUrl = speedTest.configUrl
        ServerSettings.speedTestServersUrl = speedTest.serversUrl
        StartRun.signIn(backend, role)
        // The last flag is true exactly when the app user is a student.
        peer = LiveSessionPeer(live.url, "1", peerId, peerName, role == "student").join()
        // Lets the peer's join settle, so that the activity sees the peer on its first load.
        StartRun.settle(500)
        val intent = LiveSessionActivity.newIntent(RuntimeEnvironment.getApplication(), "1", "Physics Foundation - Live", "phy101-live-1")
        session = Robolectric.buildActivity(LiveSessionActivity::class.java, intent).setup()
        StartRun.settle()
        return session!!.get()
    }

    /**
     * Reads text view `id` from every bound row; the rows must already be laid out.
     */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.adapter!!.itemCount).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun tutorAndStudentSeeEachOtherAndChat() {
        val tutor = open("tutor", 101, "Asha Student")
        val chat = tutor.findViewById<RecyclerView>(R.id.chat_recycler_view)

        assertEquals(listOf("Asha Student"), texts(tutor.findViewById(R.id.participants_recycler_view), R.id.tv_session_participant_name))
        assertEquals("Participants: 1", tutor.findViewById<TextView>(R.id.tv_session_status).text.toString())
        // The peer received a student_joined event whose data names uid 201.
        assertTrue(peer!!.received.any { (event, data) -> event == "student_joined" && "\"uid\":\"201\"" in data })
        // The session's details reach the tutor: the stream's bitrate pops up.
        assertEquals("Bitrate: 1200 kbps", (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as TextView).text.toString())

        // The peer's message and the tutor's own are sent before the class button is clicked; all
        // are checked after one settle.
        peer!!.say("Hello tutor")
        tutor.findViewById<TextView>(R.id.message_edit_text).text = "Welcome, Asha"
        tutor.findViewById<View>(R.id.send_button).performClick()
        tutor.findViewById<View>(R.id.btn_session_class).performClick()
        StartRun.settle(1500)

        // Sorted because the order in which the two messages arrive is not fixed.
        assertEquals(listOf("Hello tutor", "Welcome, Asha"), texts(chat, R.id.tv_session_chat_message).sorted())
        assertTrue(peer!!.received.any { (event, data) -> event == "update_chat" && "Welcome, Asha" in data })
        // The class starts on the stream key the tutor opened the session with.
        assertTrue(peer!!.received.any { (event, data) -> event == "class_started" && "\"streamKey\":\"phy101-live-1\"" in data })
    }

    @Test
    fun aParticipantWhoLeavesGoesFromTheTutorsList() {
        val tutor = open("tutor", 101, "Asha Student")
        // After the peer leaves, both the list and the count go back to zero.
        peer!!.leave()
        StartRun.settle(1000)

        assertEquals(0, tutor.findViewById<RecyclerView>(R.id.participants_recycler_view).adapter!!.itemCount)
        assertEquals("Participants: 0", tutor.findViewById<TextView>(R.id.tv_session_status).text.toString())
    }

    @Test
    fun theChatObservesOnlyWhileItsViewExists() {
        val student = open("student", 201, "Ravi Tutor")
        val fragments = student.supportFragmentManager
        val chat = fragments.findFragmentById(R.id.fl_session_chat)!!
        // The chat manager is held statically by SessionViewModel, so it outlives the fragment's
        // view.
        val chatManager = SessionViewModel.getChatManager()!!

        fragments.beginTransaction().detach(chat).commitNow()
        // With the view detached, neither LiveData may still have observers, or updates would
        // reach a destroyed view.
        assertFalse(chatManager.messagesChanged.hasObservers() || chatManager.chatDisabled.hasObservers())

        // After reattaching, a new message must appear in the new view, and it must be the only
        // one shown.
        fragments.beginTransaction().attach(chat).commitNow()
        peer!!.say("Back again")
        StartRun.settle(1000)
        assertEquals(listOf("Back again"), texts(student.findViewById(R.id.chat_recycler_view), R.id.tv_session_chat_message))
    }

    @Test
    fun aLockedChatRefusesAMessage() {
        val student = open("student", 201, "Ravi Tutor")
        // The peer locks the chat; the student's screen must react after settling.
        peer!!.lockChat(true)
        StartRun.settle(1000)

        assertFalse(student.findViewById<View>(R.id.send_button).isEnabled)
        // Tapping the input of a locked chat shows a toast instead of opening it for typing.
        student.findViewById<View>(R.id.message_edit_text).performClick()
        assertEquals("The tutor has disabled the chat", ShadowToast.getTextOfLatestToast())
        // The lock also appears as a line in the chat list.
        assertEquals(listOf("Tutor disabled chat"), texts(student.findViewById(R.id.chat_recycler_view), R.id.tv_session_chat_message))
    }

    @Test
    fun theSpeedTestPicksTheNearerServer() {
        val student = open("student", 201, "Ravi Tutor")

        // Mumbai comes first in the list; Chennai is nearer to the client (Bengaluru).
        assertEquals("Nearest speed-test server: Chennai (Coastal Broadband)", student.findViewById<TextView>(R.id.tv_session_server).text.toString())
    }
}
