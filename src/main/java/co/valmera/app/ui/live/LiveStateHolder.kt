/*
 * Keeps one live room at a time. start leaves any previous holder, makes a fresh LiveState and
 * builds a holder whose constructor logs in to RTM, registers call callbacks and joins the
 * channel. Call and channel callbacks write into the companion's liveState and post events on
 * eventChannel, which the room screen listens to. accept, reject and invite act through the call
 * manager. get throws while no holder is running.
 */
package co.valmera.app.ui.live

import android.content.Context
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.live.event.CallerEvent
import co.valmera.app.ui.live.event.CallerRejectedEvent
import co.valmera.app.ui.live.event.EventBus
import co.valmera.app.ui.live.event.InvitationEvent
import co.valmera.app.ui.live.event.MemberAddedEvent
import co.valmera.app.ui.live.event.ParticipantsEvent
import co.valmera.app.ui.live.event.ResetEvent
import co.valmera.app.ui.live.model.ChatUser
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient

/**
 * The live room's state: the signed-in user's RTM client and channel, the call invitations received and the
 * users on the call, the students already looked up, and the event bus the room screen listens to.
 */
class LiveStateHolder private constructor(context: Context, private val dataManager: DataManager, channelId: String) {

    /**
     * A new one comes with every start, so invitations and users from a previous room do not carry
     * over.
     */
    class RtmState {
        /** Invitations received, by caller id. */
        val invitations = HashMap<String, RemoteInvitation>()
        /** Users on the call (broadcasters). */
        val users = ArrayList<ChatUser>()
    }

    class LiveState {
        val rtmState = RtmState()
    }

    val eventChannel = EventBus()
    /**
     * Handed out by reference through getStudentsMap; nothing in this class writes to it.
     */
    private val studentsMap = HashMap<String, StudentBaseModel>()
    /**
     * One client per holder; leave logs it out.
     */
    private val client = RtmClient.createInstance(context, null)
    private val channel: RtmChannel

    init {
        // The login uses the access token and the user's id as a string.
        client.login(dataManager.accessToken, getUserId().toString())
        client.rtmCallManager.setEventListener(object : RtmCallEventListener {
            override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
                // Keyed by caller id, so a second invitation from the same caller replaces the
                // first.
                liveState.rtmState.invitations[invitation.callerId] = invitation
                eventChannel.post(InvitationEvent(invitation))
            }

            override fun onLocalInvitationAccepted(invitation: LocalInvitation, response: String?) {
                // Only accepted outgoing invitations add a user; a refusal only posts an event.
                liveState.rtmState.users.add(ChatUser(invitation.calleeId, false))
                eventChannel.post(CallerEvent(invitation.calleeId))
            }

            override fun onLocalInvitationRefused(invitation: LocalInvitation, response: String?) {
                eventChannel.post(CallerRejectedEvent(invitation.calleeId))
            }
        })
        channel = client.createChannel(channelId, object : RtmChannelListener {
            override fun onMemberJoined(member: RtmChannelMember) {
                eventChannel.post(MemberAddedEvent(member.userId))
            }

            override fun onMemberLeft(member: RtmChannelMember) {
                // A departure posts a reset with no member id; reset then posts the channel's full
                // member list.
                eventChannel.post(ResetEvent())
            }
        })
        // Joining comes last, after both listeners are in place.
        channel.join()
    }

    fun getUserId(): Int = dataManager.currentUserId

    fun getUserName(): String? = dataManager.userName

    fun getUserImageUrl(): String? = dataManager.userImage

    fun getStudentsMap(): HashMap<String, StudentBaseModel> = studentsMap

    /** Posts the channel's current members. */
    fun reset() {
        // Posts the ids of the channel's current members.
        eventChannel.post(ParticipantsEvent(channel.members.map { it.userId }))
    }

    fun accept(invitation: RemoteInvitation) {
        client.rtmCallManager.acceptRemoteInvitation(invitation)
        // Posts the same event type as on receipt. The invitation also stays in the invitations
        // map.
        eventChannel.post(InvitationEvent(invitation))
    }

    fun reject(invitation: RemoteInvitation) {
        client.rtmCallManager.refuseRemoteInvitation(invitation)
        eventChannel.post(InvitationEvent(invitation))
    }

    fun invite(uid: String) {
        val callManager = client.rtmCallManager
        // The callee's answer arrives at onLocalInvitationAccepted or onLocalInvitationRefused
        // above.
        callManager.sendLocalInvitation(callManager.createLocalInvitation(uid))
    }

    private fun leave() {
        channel.leave()
        client.logout()
    }

    companion object {
        /**
         * At most one holder exists: start replaces it and stop clears it.
         */
        private var instance: LiveStateHolder? = null

        /**
         * The callbacks read it through the companion; only start can replace it.
         */
        var liveState = LiveState()
            private set

        fun get(): LiveStateHolder = instance!!

        /** Signs the user in to RTM and joins the room [channelId]; the room screen then reads [get]. */
        fun start(context: Context, dataManager: DataManager, channelId: String): LiveStateHolder {
            // Leaves any previous room before the new holder logs in.
            stop()
            liveState = LiveState()
            return LiveStateHolder(context, dataManager, channelId).also { instance = it }
        }

        fun stop() {
            instance?.leave()
            instance = null
        }
    }
}
