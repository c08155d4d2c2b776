package co.valmera.app.ui.openvidu.ui.session.viewmodel

import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.openvidu.Messages
import co.valmera.app.data.model.openvidu.RoomParticipants
import co.valmera.app.ui.openvidu.ui.session.chat.ChatManager
import co.valmera.app.ui.openvidu.ui.session.participants.RoomState

/**
 * The live session's state, scoped to LiveSessionActivity: its participants (RoomState) and the session socket
 * (ChatManager) that the chat and participants tabs read.
 */
class SessionViewModel : ViewModel() {
    private val room = RoomState()

    fun getRoom(): RoomState? = room

    fun getParticipants(): ArrayList<RoomParticipants> = room.participants

    /**
     * Before any join this gives a new, empty list on each call.
     */
    fun getChatMessages(): ArrayList<Messages> = chatManager?.getMessages() ?: ArrayList()

    /** Opens the socket of session [sessionId] as user [uniqueId] and joins its chat room. */
    fun join(sessionId: String, uniqueId: String, streamKey: String, orgId: String): ChatManager {
        // An earlier socket is closed first, so joining again does not leave the previous
        // connection open beside the new one.
        chatManager?.disconnectSocket()
        return ChatManager(sessionId, uniqueId, streamKey, room, orgId).also {
            chatManager = it
            it.connectSocket()
            it.joinRoom()
        }
    }

    /** Leaving the session tells the others (event 155) before the socket closes. */
    override fun onCleared() {
        chatManager?.sendDisconnectedEvent()
        chatManager?.disconnectSocket()
        // Nulled so getChatManager and getChatMessages stop handing out the closed socket.
        chatManager = null
    }

    companion object {
        /**
         * Held in the companion, so it is shared by every SessionViewModel and reachable through
         * getChatManager without one.
         */
        private var chatManager: ChatManager? = null

        @JvmStatic
        fun getChatManager(): ChatManager? = chatManager
    }
}
