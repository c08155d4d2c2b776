package co.valmera.start

import androidx.fragment.app.FragmentActivity
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.live.LiveStateHolder
import co.valmera.app.ui.live.ui.room.RoomFragment
import io.agora.rtm.RtmClient

/**
 * Plays the live class (AgoraLiveClassesActivity's room) for the start command: the seeded students [studentIds]
 * join room [channelId] with their own RTM clients, the first of them calls the signed-in user, and the room's
 * participants list opens.
 */
fun openLiveRoom(activity: FragmentActivity, channelId: String = "live-1", studentIds: List<String> = listOf("102", "103")) {
    // Each student gets its own RTM client, logged in under its id before it joins.
    val students = studentIds.map { id -> RtmClient.createInstance(activity, null).also { it.login(null, id) } }
    // The students join the channel before the room state starts, so they are already present when
    // it does.
    students.forEach { it.createChannel(channelId, null).join() }
    val dataManager = (activity.application as ValmeraApplication).component.dataManager()
    LiveStateHolder.start(activity, dataManager, channelId)
    // The invitation is addressed to the signed-in user's id. With no students, no call is made.
    students.firstOrNull()?.rtmCallManager?.let { it.sendLocalInvitation(it.createLocalInvitation(dataManager.currentUserId.toString())) }
    // commitNow puts the participants list on screen before this returns.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, RoomFragment.newInstance(null)).commitNow()
}
