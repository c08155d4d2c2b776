/*
 * Keeps one Socket.IO connection to the chat server and turns its traffic into typed events.
 * connect builds the socket with a token query and registers handlers that parse the first payload
 * of each incoming event with Gson into an event object and publish it on the application's
 * SocketEventRxBus. The "connect" and "disconnect" handlers maintain isConnected, and emitTyping,
 * emitMessageEvent and emitGlobalEvent send only while it is set. sendMessage emits regardless of
 * the flag and passes the server's acknowledgement, parsed into a MessageSocketEvent, to the
 * caller. connect must run before any emit can reach the server.
 */
package co.valmera.app.ui.common.chat

import android.content.Context
import android.text.TextUtils
import android.util.Log
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.MessageV2
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent
import co.valmera.app.data.model.chatV2.events.SocketEventRxBus
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.utils.ErrorLogger
import com.google.gson.Gson
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SocketManager @Inject constructor(applicationContext: Context) {

    private var socket: Socket? = null
    /**
     * Volatile because the socket handlers write it from the socket's event thread while the emit
     * methods read it from whichever thread calls them.
     */
    @Volatile
    private var isConnected = false
    private var rxBus: SocketEventRxBus? = null

    init {
        // The context has to be the ValmeraApplication instance, or this cast throws while the
        // singleton is being built.
        rxBus = (applicationContext as ValmeraApplication).getSocketEventRxBus()
    }

    /**
     * An empty or null token returns before any socket is built. Because isConnected only becomes
     * true once the server's "connect" event arrives, a second call before then closes the pending
     * socket and builds a new one with fresh handlers.
     */
    fun connect(token: String?, mode: Int) {
        if (TextUtils.isEmpty(token)) {
            Log.d("SOCKET MANAGER", "Token is empty")
            return
        }
        if (!isConnected) {
            val options = IO.Options()
            // The token goes into the handshake query string, so the server sees it as
            // token=<value> on the connection URL.
            options.query = "token=$token"
            options.secure = true
            // When the mode check passes, the client is limited to the websocket transport;
            // otherwise the library's default transports are kept.
            if (ViewUtils.isEnabled(mode)) {
                options.transports = arrayOf("websocket")
            }
            // reset any previous socket before creating a new one
            socket?.close()
            socket = IO.socket(socketUrl, options)

            // connection
            socket?.on("connect") {
                // Set before the listener runs, so emits made from inside onConnected already pass
                // the isConnected check.
                isConnected = true
                connectionListener?.onConnected()
            }

            // disconnect
            socket?.on("disconnect") { isConnected = false }

            // online
            socket?.on("online") { args ->
                if (args.isNotEmpty()) {
                    // Only the first payload is used; a null first payload is skipped without
                    // logging.
                    args[0]?.let {
                        try {
                            Log.d("SOCKET MANAGER", "Online Event: $it")
                            // A payload that does not match the event class throws here; the catch
                            // logs it and nothing reaches the bus, so subscribers never see
                            // malformed events.
                            val onlineOfflineSocketEvent = Gson().fromJson(it.toString(), OnlineOfflineSocketEvent::class.java)
                            rxBus?.send(onlineOfflineSocketEvent)
                        } catch (ex: Exception) {
                            ErrorLogger.logException(ex)
                        }
                    }
                }
            }

            // message
            socket?.on("message", Emitter.Listener { args ->
                if (args.isNotEmpty()) {
                    args[0]?.let {
                        try {
                            Log.d("SOCKET MANAGER", "Message: $it")
                            val messageSocketEvent = Gson().fromJson(it.toString(), MessageSocketEvent::class.java)
                            rxBus?.send(messageSocketEvent)
                        } catch (ex: Exception) {
                            ErrorLogger.logException(ex)
                        }
                    }
                }
            })

            // typing
            socket?.on("typing", Emitter.Listener { args ->
                if (args.isNotEmpty()) {
                    args[0]?.let {
                        try {
                            Log.d("SOCKET MANAGER", "Typing: $it")
                            val typingSocketEvent = Gson().fromJson(it.toString(), TypingSocketEvent::class.java)
                            rxBus?.send(typingSocketEvent)
                        } catch (ex: Exception) {
                            ErrorLogger.logException(ex)
                        }
                    }
                }
            })

            // conversation
            socket?.on("conversation", Emitter.Listener { args ->
                if (args.isNotEmpty()) {
                    args[0]?.let {
                        try {
                            Log.d("SOCKET MANAGER", "Conversation: $it")
                            val conversationSocketEvent = Gson().fromJson(it.toString(), ConversationSocketEvent::class.java)
                            rxBus?.send(conversationSocketEvent)
                        } catch (ex: Exception) {
                            ErrorLogger.logException(ex)
                        }
                    }
                }
            })

            // global
            socket?.on("global", Emitter.Listener { args ->
                args.firstOrNull()?.let {
                    // Same parse-and-publish path as the other events, but logged at verbose
                    // level.
                    try {
                        Log.v("SOCKET MANAGER", "Global: $it")
                        rxBus?.send(Gson().fromJson(it.toString(), GlobalSocketEvent::class.java))
                    } catch (ex: Exception) {
                        ErrorLogger.logException(ex)
                    }
                }
            })

            // Connection Error
            socket?.on("connect_error") { args ->
                if (args.isNotEmpty()) {
                    args[0]?.let {
                        try {
                            // Connection errors are only printed; isConnected stays unchanged, so
                            // the emit methods keep skipping until a "connect" event arrives.
                            System.out.println(it.toString())
                        } catch (ex: Exception) {
                            ErrorLogger.logException(ex)
                        }
                    }
                }
            }

            // Handlers are registered before connecting so no early event is missed.
            socket?.connect()
        }
    }

    fun disconnect() {
        // Checked on the socket, not the flag, so a socket whose "connect" has not arrived yet is
        // closed too.
        if (socket != null) {
            // Cleared here as well as in the "disconnect" handler, so emits stop at once instead
            // of waiting for the server to confirm.
            isConnected = false
            socket?.disconnect()
        }
    }

    /**
     * Builds a nested payload: the outer object carries the "add" type, conversation id and mik,
     * and messageDetails carries the content. An empty or null messageText leaves the "message"
     * key out.
     */
    fun sendMessage(message: MessageV2, acknowledgement: MessageAcknowledgement) {
        val activityObject = JSONObject()
        val messageDetails = JSONObject()
        activityObject.put("type", "add")
        activityObject.put("conversationId", message.conversationId)
        activityObject.put("mik", message.messageIdentifierKey)
        messageDetails.put("type", message.messageType)
        if (!TextUtils.isEmpty(message.messageText))
            messageDetails.put("message", message.messageText)
        // Attachment fields are added only when messageType is 2.
        if (message.messageType == 2) {
            messageDetails.put("attachmentUrl", message.messageAttachmentUrl)
            // Dots are stripped from the attachment type, so ".jpg" is sent as "jpg"; a null type
            // puts null, which org.json treats as removing the key.
            messageDetails.put("attachmentType", message.messageAttachmentType?.replace(".", ""))
        }
        activityObject.put("messageDetails", messageDetails)

        // Nothing is sent when connect has never built a socket, and the acknowledgement is then
        // never called.
        socket?.emit("message", activityObject, MessageAckListener(acknowledgement))
    }

    fun emitTyping(conversationId: Int, userName: String) {
        val activityObject = JSONObject()
        activityObject.put("conversationId", conversationId)
        activityObject.put("userName", userName)
        if (isConnected) {
            Log.d("SOCKET MANAGER", "Emitting typing event")
            socket?.emit("typing", activityObject);
        }
    }

    /**
     * Shares the "message" channel with sendMessage; the type string tells the server which action
     * this is, and no acknowledgement is requested.
     */
    fun emitMessageEvent(conversationId: Int, messageId: Int, type: String) {
        val activityObject = JSONObject()
        activityObject.put("type", type)
        activityObject.put("conversationId", conversationId)
        activityObject.put("messageId", messageId)
        if (isConnected) {
            Log.d("SOCKET MANAGER", "Emitting $type event")
            socket?.emit("message", activityObject)
        }
    }

    /**
     * Only the type and context of the event are sent; other fields of the GlobalSocketEvent are
     * not included.
     */
    fun emitGlobalEvent(globalSocketEvent: GlobalSocketEvent) {
        val activityObject = JSONObject()
        activityObject.put("type", globalSocketEvent.type)
        activityObject.put("context", globalSocketEvent.context)
        if (isConnected) {
            Log.d("SOCKET MANAGER", "Emitting $globalSocketEvent event")
            socket?.emit("global", activityObject)
        }
    }

    /**
     * Receives the server's reply to one sendMessage call; the first argument is parsed like an
     * incoming "message" event.
     */
    class MessageAckListener(private val acknowledgement: MessageAcknowledgement) : Ack {
        override fun call(vararg args: Any?) {
            if (args.isNotEmpty()) {
                args[0]?.let {
                    try {
                        Log.d("SOCKET MANAGER", "Message: $it")
                        // If the reply cannot be parsed, the exception is logged and
                        // onMessageAcknowledged is not called, so the caller gets no callback for
                        // that message.
                        val messageSocketEvent = Gson().fromJson(it.toString(), MessageSocketEvent::class.java)
                        acknowledgement.onMessageAcknowledged(messageSocketEvent)
                    } catch (ex: Exception) {
                        ErrorLogger.logException(ex)
                    }
                }
            }
        }

    }

    /**
     * This field is never set inside this class, so onConnected runs only if the caller that
     * connects assigns it.
     */
    var connectionListener: ConnectionListener? = null

    /**
     * Called on the socket's event thread when each "connect" event arrives, which includes
     * reconnects.
     */
    interface ConnectionListener {
        fun onConnected()
    }

    companion object {
        /**
         * A getter, so the URL is read from ServerSettings on each connect rather than once when
         * the class loads.
         */
        private val socketUrl get() = ServerSettings.chatSocketUrl
    }
}
