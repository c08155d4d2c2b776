// The other party of a live session, for tests and the start command: a second session client on socket.io-client
// (as the app's ChatManager) that joins as a student or the tutor, sends chat messages, locks the chat and leaves,
// and keeps the events it receives.
package co.valmera.stubs

import io.socket.client.IO
import org.json.JSONObject
import java.util.Collections

class LiveSessionPeer(url: String, val sessionId: String, val userId: Int, val name: String, val isTutor: Boolean) {
    private val socket = IO.socket(url, IO.Options().apply { transports = arrayOf("websocket"); forceNew = true })
    private val connectionID = "peer-$userId"

    /** Every event received, as (event name, payload as JSON text), in order. */
    val received: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())

    fun join(): LiveSessionPeer {
        for (event in listOf("student_joined", "session_students", "session_details", "update_chat", "chat_msgs",
                "student_events", "class_started", "class_ended")) {
            socket.on(event) { args -> received += event to args[0].toString() }
        }
        socket.connect()
        emit("join_session", mapOf("sessionId" to sessionId, "isTutor" to isTutor, "uid" to "$userId", "name" to name,
            "imageUrl" to "", "joinedAt" to "${System.currentTimeMillis()}", "device" to "peer", "connectionID" to connectionID))
        emit("join_room", mapOf("sessionId" to sessionId))
        emit(if (isTutor) "get_session_details" else "get_students", mapOf("sessionId" to sessionId))
        return this
    }

    fun say(message: String) = emit("send_msg", mapOf("uid" to "$userId", "sessionId" to sessionId, "message" to message,
        "user" to mapOf("id" to userId, "name" to name, "imageUrl" to ""), "sent_at" to "00:00", "connectionID" to connectionID))

    /** Event 98: chatting is allowed or not. */
    fun lockChat(locked: Boolean) = emit("student_events", mapOf("userId" to "$userId", "sessionId" to sessionId,
        "event" to "", "eventType" to 98, "isAllowed" to !locked, "userType" to if (isTutor) 0 else 1, "name" to name,
        "connectionID" to connectionID))

    /** Leaving tells the others (event 155), as the app does, before the socket closes. */
    fun leave() {
        emit("student_events", mapOf("userId" to "$userId", "sessionId" to sessionId, "event" to "DISCONNECTED",
            "eventType" to 155, "isAllowed" to false, "userType" to if (isTutor) 0 else 1, "name" to name,
            "connectionID" to connectionID))
        socket.disconnect()
    }

    private fun emit(event: String, data: Map<String, Any>) {
        socket.emit(event, JSONObject(data))
    }
}
