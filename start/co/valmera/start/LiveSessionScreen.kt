package co.valmera.start

import androidx.fragment.app.FragmentActivity
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.stubs.LiveSessionPeer
import co.valmera.stubs.LiveSocketStub
import co.valmera.stubs.SpeedTestStub
import co.valmera.stubs.Store

/**
 * Plays live session 1 for the start command: starts the session socket and speed-test stand-ins, lets the other
 * party (the seeded student for a tutor, the tutor for a student) join and say hello, and opens LiveSessionActivity.
 */
fun openLiveSession(activity: FragmentActivity) {
    val store = Store()
    val live = LiveSocketStub(store).start()
    val speedTest = SpeedTestStub(store).start()
    // These URLs must be set before the peer joins and before the activity reads them.
    ServerSettings.liveSocketUrl = live.url
    ServerSettings.speedTestConfigUrl = speedTest.configUrl
    ServerSettings.speedTestServersUrl = speedTest.serversUrl
    val session = store.byId("liveSessions", 1)!!
    val tutor = (activity.application as ValmeraApplication).component.dataManager().userType == BasePresenter.USER_TYPE_TUTOR
    // The peer is always the other party: student 101 for a tutor, tutor 201 for a student.
    val peer = if (tutor) LiveSessionPeer(live.url, "1", 101, "Asha Student", false) else LiveSessionPeer(live.url, "1", 201, "Ravi Tutor", true)
    peer.join().say(if (tutor) "Good morning, sir!" else "Welcome to the class, everyone.")
    // This gives the peer's join and greeting time to reach the socket before the session screen
    // opens.
    Thread.sleep(500)
    // Only a tutor is given the session's stream key; a student gets an empty string.
    activity.startActivity(LiveSessionActivity.newIntent(activity, "1", session.get("batchName").asString,
        if (tutor) session.get("streamKey").asString else ""))
}
