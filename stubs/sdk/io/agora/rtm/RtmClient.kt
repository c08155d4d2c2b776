// Stand-in for Agora RTM's client, channels and call manager (the SDK is not served): clients of one process log
// in by user id, join channels by id, and pass call invitations to each other in-process.
package io.agora.rtm

import android.content.Context

class RtmClient private constructor() {
    var userId: String? = null
        private set
    val rtmCallManager = RtmCallManager(this)

    /**
     * Logs in at once with no result callback, and only clients in this process can find each
     * other; the RTM SDK's login takes a ResultCallback and completes asynchronously.
     */
    fun login(token: String?, userId: String) {
        this.userId = userId
        synchronized(clients) { clients[userId] = this }
    }

    fun logout() {
        synchronized(clients) { if (clients[userId] === this) clients.remove(userId) }
        userId = null
    }

    fun createChannel(channelId: String, listener: RtmChannelListener?): RtmChannel = RtmChannel(this, channelId, listener)

    companion object {
        private val clients = HashMap<String?, RtmClient>()
        internal val channels = HashMap<String, MutableList<RtmChannel>>()

        fun createInstance(context: Context?, appId: String?): RtmClient = RtmClient()

        internal fun client(userId: String?): RtmClient? = synchronized(clients) { clients[userId] }
    }
}

class RtmChannelMember(val userId: String, val channelId: String)

interface RtmChannelListener {
    fun onMemberJoined(member: RtmChannelMember) {}
    fun onMemberLeft(member: RtmChannelMember) {}
}

class RtmChannel internal constructor(private val client: RtmClient, private val channelId: String,
                                      private val listener: RtmChannelListener?) {
    val id: String get() = channelId

    /** The other channels of the same id hear that this client's user joined. */
    fun join() {
        val others = synchronized(RtmClient.channels) {
            val list = RtmClient.channels.getOrPut(channelId) { mutableListOf() }
            val before = list.toList()
            list.add(this)
            before
        }
        val me = RtmChannelMember(client.userId!!, channelId)
        others.forEach { it.listener?.onMemberJoined(me) }
    }

    fun leave() {
        val others = synchronized(RtmClient.channels) {
            RtmClient.channels[channelId]?.remove(this)
            RtmClient.channels[channelId]?.toList().orEmpty()
        }
        val me = RtmChannelMember(client.userId ?: return, channelId)
        others.forEach { it.listener?.onMemberLeft(me) }
    }

    /**
     * Read directly here, whereas the SDK returns members through getMembers with a
     * ResultCallback.
     */
    val members: List<RtmChannelMember>
        get() = synchronized(RtmClient.channels) {
            RtmClient.channels[channelId].orEmpty().mapNotNull { it.client.userId }.distinct()
                .map { RtmChannelMember(it, channelId) }
        }
}

class LocalInvitation internal constructor(val callerId: String?, val calleeId: String) {
    var state: Int = 0
        private set
    internal var remote: RemoteInvitation? = null

    internal fun moveTo(newState: Int) {
        state = newState
    }

    // RTM's local invitation states.
    companion object {
        const val SENT_TO_REMOTE = 1
        const val RECEIVED_BY_REMOTE = 2
        const val ACCEPTED_BY_REMOTE = 3
        const val REFUSED_BY_REMOTE = 4
        const val FAILURE = 6
    }
}

interface RtmCallEventListener {
    fun onLocalInvitationAccepted(invitation: LocalInvitation, response: String?) {}
    fun onLocalInvitationRefused(invitation: LocalInvitation, response: String?) {}
    fun onLocalInvitationFailure(invitation: LocalInvitation, errorCode: Int) {}
    fun onRemoteInvitationReceived(invitation: RemoteInvitation) {}
}

class RtmCallManager internal constructor(private val client: RtmClient) {
    private var listener: RtmCallEventListener? = null

    fun setEventListener(listener: RtmCallEventListener?) {
        this.listener = listener
    }

    fun createLocalInvitation(calleeId: String): LocalInvitation = LocalInvitation(client.userId, calleeId)

    /** Delivers the invitation to the callee's client, or fails it when the callee is not logged in. */
    fun sendLocalInvitation(invitation: LocalInvitation) {
        val callee = RtmClient.client(invitation.calleeId)
        if (callee == null) {
            invitation.moveTo(LocalInvitation.FAILURE)
            listener?.onLocalInvitationFailure(invitation, 1)
            return
        }
        invitation.moveTo(LocalInvitation.SENT_TO_REMOTE)
        val remote = RemoteInvitation(client.userId!!)
        remote.local = invitation
        invitation.remote = remote
        remote.moveTo(RemoteInvitation.RECEIVED)
        invitation.moveTo(LocalInvitation.RECEIVED_BY_REMOTE)
        // The callee hears of the invitation at once, and the caller gets no
        // onLocalInvitationReceivedByPeer event as it would from the SDK.
        callee.rtmCallManager.listener?.onRemoteInvitationReceived(remote)
    }

    fun acceptRemoteInvitation(invitation: RemoteInvitation) {
        answer(invitation, RemoteInvitation.ACCEPTED, LocalInvitation.ACCEPTED_BY_REMOTE)
    }

    fun refuseRemoteInvitation(invitation: RemoteInvitation) {
        answer(invitation, RemoteInvitation.REFUSED, LocalInvitation.REFUSED_BY_REMOTE)
    }

    private fun answer(invitation: RemoteInvitation, remoteState: Int, localState: Int) {
        invitation.moveTo(RemoteInvitation.ACCEPT_SENT_TO_LOCAL.takeIf { remoteState == RemoteInvitation.ACCEPTED } ?: remoteState)
        val local = invitation.local ?: return
        local.moveTo(localState)
        val caller = RtmClient.client(local.callerId)?.rtmCallManager?.listener
        // Only the caller's listener is told; the SDK also notifies the callee through
        // onRemoteInvitationAccepted or onRemoteInvitationRefused.
        if (remoteState == RemoteInvitation.ACCEPTED) caller?.onLocalInvitationAccepted(local, null)
        else caller?.onLocalInvitationRefused(local, null)
        invitation.moveTo(remoteState)
    }
}
