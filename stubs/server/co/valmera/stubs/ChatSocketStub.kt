// Stand-in for the chat socket server (socket.io, Engine.IO v3 as socket.io-client 1.0.0 speaks it) that the app's
// SocketManager talks to. It lets in the store's users by their "token" query, tells the others when one comes
// online or goes offline, relays "message", "typing", "conversation" and "global" events to the other clients, and
// answers a new message ("add") with its acknowledgement: the message with its new messageId and senderId.
package co.valmera.stubs

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import java.net.ServerSocket
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

class ChatSocketStub(val store: Store) {
    private var server: SocketIOServer? = null
    private val nextMessageId = AtomicInteger(1)

    /** Every event received, as (event name, sender's user id, payload), in order. */
    val received: MutableList<Triple<String, Int, Map<*, *>>> = Collections.synchronizedList(mutableListOf())

    var port = 0
        private set
    val url: String get() = "http://127.0.0.1:$port"

    /** The user ids of the clients connected now. */
    val online: List<Int> get() = server?.allClients?.map { userId(it) }.orEmpty()

    fun start(): ChatSocketStub {
        port = ServerSocket(0).use { it.localPort }
        val config = Configuration().apply {
            hostname = "127.0.0.1"
            port = this@ChatSocketStub.port
            setAuthorizationListener { data -> userOf(data.getSingleUrlParam("token")) != null }
        }
        val s = SocketIOServer(config)
        s.addConnectListener { client ->
            client.set(USER, userOf(client.handshakeData.getSingleUrlParam("token"))!!.get("id").asInt)
            s.broadcastOperations.sendEvent("online", client, mapOf("userId" to userId(client), "isOnline" to true))
        }
        s.addDisconnectListener { client ->
            s.broadcastOperations.sendEvent("online", client, mapOf("userId" to userId(client), "isOnline" to false))
        }
        for (event in listOf("message", "typing", "conversation", "global")) {
            s.addEventListener(event, Map::class.java) { client, data, ack ->
                received += Triple(event, userId(client), data)
                val out = LinkedHashMap<Any?, Any?>(data)
                if (event == "message" && data["type"] == "add") {
                    out["messageId"] = nextMessageId.getAndIncrement()
                    out["senderId"] = userId(client)
                }
                if (event == "typing") out["userId"] = userId(client)
                s.broadcastOperations.sendEvent(event, client, out)
                if (ack.isAckRequested) ack.sendAckData(out)
            }
        }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop()
        server = null
    }

    private fun userOf(token: String?) = token?.let { store.find("users", "accessToken", it).firstOrNull() }

    private fun userId(client: SocketIOClient): Int = client.get<Int>(USER) ?: 0

    private companion object {
        const val USER = "userId"
    }
}
