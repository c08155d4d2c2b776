// Stand-in for the live-session socket server (socket.io, Engine.IO v3 as socket.io-client 1.0.0 speaks it) that
// ChatManager signals over. A client joins a session (join_session; the others hear student_joined) and its chat
// room (join_room; it gets the chat so far, chat_msgs). get_students answers with the session's students
// (session_students); get_session_details with the session's stream details from the store's "liveSessions"
// (session_details) and its students. Chat messages (update_chat), events (student_events; 98 locks or unlocks the
// chat) and the class's start and end (class_started, class_ended) go to the session's other clients.
package co.valmera.stubs

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import java.net.ServerSocket
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class LiveSocketStub(val store: Store) {
    private class Member(val sessionId: String, val userId: String, val name: String, val isTutor: Boolean)

    private var server: SocketIOServer? = null
    private val members = ConcurrentHashMap<UUID, Member>()
    private val chats = ConcurrentHashMap<String, MutableList<Map<*, *>>>()
    private val chatLocked = ConcurrentHashMap<String, Boolean>()

    /** Every event received, as (event name, payload), in order. */
    val received: MutableList<Pair<String, Map<*, *>>> = Collections.synchronizedList(mutableListOf())

    var port = 0
        private set
    val url: String get() = "http://127.0.0.1:$port"

    fun start(): LiveSocketStub {
        port = ServerSocket(0).use { it.localPort }
        val s = SocketIOServer(Configuration().apply { hostname = "127.0.0.1"; port = this@LiveSocketStub.port })
        fun on(event: String, handle: (SocketIOClient, String, Map<*, *>) -> Any?) =
            s.addEventListener(event, Map::class.java) { client, data, ack ->
                received += event to data
                val out = handle(client, data["sessionId"].toString(), data)
                if (ack.isAckRequested) ack.sendAckData(out.takeUnless { it is Unit } ?: "ok")
            }
        fun others(client: SocketIOClient, session: String, event: String, data: Any) =
            s.getRoomOperations(session).sendEvent(event, client, data)

        on("join_session") { client, session, data ->
            members[client.sessionId] = Member(session, data["uid"].toString(), data["name"].toString(), data["isTutor"] == true)
            client.joinRoom(session)
            others(client, session, "student_joined", data)
            "joined"
        }
        on("join_room") { client, session, _ ->
            client.joinRoom(session)
            client.sendEvent("chat_msgs", chats[session].orEmpty().toList())
            "joined"
        }
        on("get_students") { client, session, _ -> client.sendEvent("session_students", students(session)) }
        on("get_session_details") { client, session, _ ->
            val details = store.byId("liveSessions", session) ?: return@on "no session $session"
            client.sendEvent("session_details", mapOf("sessionId" to session, "streamKey" to details.get("streamKey").asString,
                "serverUrl" to details.get("serverUrl").asString, "bitrate" to details.get("bitrate").asString))
            client.sendEvent("session_students", students(session))
        }
        on("send_msg") { client, session, data ->
            chats.getOrPut(session) { Collections.synchronizedList(mutableListOf()) } += data
            others(client, session, "update_chat", data)
            data
        }
        on("student_events") { client, session, data ->
            if (data["eventType"] == 98) chatLocked[session] = data["isAllowed"] != true
            others(client, session, "student_events", data)
        }
        on("start_class") { client, session, data ->
            others(client, session, "class_started", mapOf("sessionId" to session, "streamKey" to data["streamKey"],
                "isVideoDisabled" to false, "isAudioDisabled" to false, "isChatDisabled" to (chatLocked[session] ?: false),
                "cdnUrl" to store.byId("liveSessions", session)?.get("cdnUrl")?.asString.orEmpty()))
        }
        on("end_class") { client, session, _ -> others(client, session, "class_ended", mapOf("sessionId" to session, "expected" to true)) }
        s.addDisconnectListener { client -> members.remove(client.sessionId) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop()
        server = null
    }

    private fun students(session: String) = members.values.filter { it.sessionId == session && !it.isTutor }
        .map { mapOf("userId" to it.userId, "name" to it.name, "sessionId" to it.sessionId) }
}
