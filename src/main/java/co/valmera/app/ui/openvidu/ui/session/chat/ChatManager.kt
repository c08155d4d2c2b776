/*
 * Keeps a live class session in step with a socket.io server: connectSocket picks the role's event
 * set, opens a websocket and, on each connect, joins the session and starts a keep-alive ping.
 * Incoming events are parsed with Gson and filtered by sessionID. They then become chat entries in
 * messageList, roster changes in roomState or participantIds, LiveData posts, and coded calls to
 * SessionListener.participantListener. Outgoing calls serialize a model to JSON and emit it on the
 * same socket, so connectSocket must run first. disconnectSocket stops the ping and detaches the
 * listeners.
 */
package co.valmera.app.ui.openvidu.ui.session.chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import co.april2019.bgt.R
import co.valmera.app.data.model.openvidu.ClassEnded
import co.valmera.app.data.model.openvidu.ClassStarted
import co.valmera.app.data.model.openvidu.EndClass
import co.valmera.app.data.model.openvidu.Events
import co.valmera.app.data.model.openvidu.GetSessionDetails
import co.valmera.app.data.model.openvidu.JoinRoom
import co.valmera.app.data.model.openvidu.JoinSession
import co.valmera.app.data.model.openvidu.Messages
import co.valmera.app.data.model.openvidu.RoomParticipants
import co.valmera.app.data.model.openvidu.SendNewMessage
import co.valmera.app.data.model.openvidu.SessionDetails
import co.valmera.app.data.model.openvidu.SessionID
import co.valmera.app.data.model.openvidu.StartClass
import co.valmera.app.data.model.openvidu.User
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.openvidu.ui.session.listener.SessionListener
import co.valmera.app.ui.openvidu.ui.session.participants.RoomState
import co.valmera.app.ui.openvidu.util.TimestampUtil
import com.google.gson.Gson
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ThreadLocalRandom

/**
 * uniqueID is parsed with toInt() in several listeners, so it must be a decimal Int string;
 * sessionID is the value every incoming event is compared against before it is used.
 */
class ChatManager(private var sessionID: String, private var uniqueID: String, private val streamKey: String, private val roomState: RoomState, private var orgId: String) {

    private lateinit var mSocket: Socket

    /**
     * Raised by incoming chat, replayed history and raise-hand events, and sent as the first
     * argument with code 101; nothing here resets it.
     */
    var unreadCount: Int = 0
    var chatCount: Int = 0

    private var name: String = "Tutor"
    var joined: Boolean = false

    /**
     * Holds a placeholder until connectSocket replaces it. It is sent with join_session, messages
     * and events, and compared with incoming connectionID values to tell this client's own events
     * apart.
     */
    var connectionID = "-412312412312"
        private set

    /**
     * Equal to the starting value of connectionID; studentEventsListener routes events that still
     * carry this placeholder to a separate branch.
     */
    private val defaultConnectionID = "-412312412312"

    val gson = Gson()

    /**
     * clearMessages swaps in a new list, so callers should re-read it through getMessages rather
     * than keep an old reference.
     */
    var messageList: ArrayList<Messages> = ArrayList()
    /**
     * Posted true on every addMessage; the value carries no data, so observers re-read
     * messageList.
     */
    val messagesChanged: MutableLiveData<Boolean> = MutableLiveData()
    val chatDisabled: MutableLiveData<Boolean> = MutableLiveData()
    val classStarted: MutableLiveData<Boolean> = MutableLiveData()
    var cdnUrl: String = ""
    var classStreamKey: String = streamKey

    /**
     * Replaced on each connect and cleared by disconnectSocket; null until the first connect.
     */
    var handler: Handler? = null
    private var participantTotal = 2
    /**
     * Student-side roster count; being a HashSet, repeated join or list events for the same id do
     * not raise the size.
     */
    private val participantIds: HashSet<Int> = HashSet()

    companion object {
        // Lives in the companion, so it is shared by every ChatManager and outlives any one
        // instance. It maps a connectionID to messageList.size at the time of its raise-hand
        // event, and a repeat event from the same connection overwrites the entry.
        private var raisedHands: LinkedHashMap<String, Int> = LinkedHashMap()
        fun getRaisedHandMap(): LinkedHashMap<String, Int> {
            return raisedHands
        }
    }

    fun connectSocket(): Unit {
        // Picks a value in 1000000000000 until 10000000000000, so the id always has 13 digits and
        // can never equal the negative placeholder; a new one is drawn on every call.
        connectionID = ThreadLocalRandom.current().nextLong(1000000000000L, 10000000000000L).toString()

        try {
            val opts = IO.Options()
            opts.secure = true
            opts.transports = arrayOf("websocket")
            // secure plus a websocket-only transport list means the client does not fall back to
            // HTTP polling.
            mSocket = IO.socket(ServerSettings.liveSocketUrl, opts)
        } catch (e: Exception) {
            e.printStackTrace()
            // Failure details are bundled and passed to the shared error listener under the
            // "try_catch" key.
            val eventBundle = Bundle()
            eventBundle.putString("liveSessionID", sessionID)
            eventBundle.putString("methodName", "initSocketConnection()")
            eventBundle.putString("URL", ServerSettings.liveServerUrl)
            eventBundle.putString("userType", LiveSessionActivity.userType.toString())
            eventBundle.putString("error", e.toString())
            SessionListener.errorListener?.invoke("try_catch", eventBundle)
            Log.d("fail", "Failed to connect")
        }
        // register socket listeners for the current role
        if (LiveSessionActivity.isTutor) subscribeTutorEvents()
        else subscribeStudentEvents()

        // Listeners are attached before connect so the first EVENT_CONNECT is not missed.
        mSocket.connect()
    }

    private fun subscribeTutorEvents(): Unit {
        mSocket.on(Socket.EVENT_CONNECT, connectListener)
        mSocket.on(Socket.EVENT_CONNECT_ERROR, connectErrorListener)
        mSocket.on("update_chat", updateChatListener)
        mSocket.on("student_events", studentEventsListener)
        mSocket.on("student_joined", studentJoinedListener)
        mSocket.on("session_students", sessionStudentsListener)
        mSocket.on("session_details", sessionDetailsListener)
        mSocket.on("chat_msgs", chatMsgsListener)
    }

    private fun subscribeStudentEvents(): Unit {
        mSocket.on(Socket.EVENT_CONNECT, connectListener)
        mSocket.on(Socket.EVENT_CONNECT_ERROR, connectErrorListener)
        mSocket.on("update_chat", updateChatListener)
        mSocket.on("class_started", classStartedListener)
        mSocket.on("class_ended", classEndedListener)
        mSocket.on("student_events", studentEventsListener)
        mSocket.on("student_joined", studentJoinedListener)
        mSocket.on("session_students", sessionStudentsListener)
        mSocket.on("chat_msgs", chatMsgsListener)
    }

    private fun onConnect(vararg args: Any?): Unit {

        // A new Handler is created on each connect. The previous one's ping loop is cleared first,
        // so a reconnect keeps a single loop and disconnectSocket, which clears the latest one,
        // stops it.
        handler?.removeCallbacksAndMessages(null)
        handler = android.os.Handler(Looper.getMainLooper())

        // keep-alive ping every 15 seconds
        handler?.postDelayed(object : Runnable {
            override fun run() {
                // Runs on the main looper and re-posts itself, so the ping repeats every 15000 ms
                // until the handler's callbacks are removed.
                mSocket.emit("ping", "Pong")
                handler?.postDelayed(this, 15000)
            }

        }, 15000)

        // join_session is re-sent on every connect, including reconnects, with the same
        // connectionID, while the requests below run only once because of joined.
        joinSession()

        if (!joined) {

            if (!LiveSessionActivity.isTutor) {
                val obj = gson.toJson(SessionID(sessionID))
                val data = JSONObject(obj)
                mSocket.emit("get_students", data, Ack {
                    Log.e("log", it[0].toString())
                })

                // Seeds the set with a fixed id and the user's own id, so the first count reported
                // to the listener is 2.
                participantIds.add(221112)
                participantIds.add(uniqueID.toInt())

                SessionListener.participantListener?.invoke(participantIds.size, 114, "", false)

            } else {

                // The reply arrives separately as a session_details event, handled by
                // sessionDetailsListener.
                val obj = gson.toJson(GetSessionDetails(LiveSessionActivity.userName, orgId, sessionID, LiveSessionActivity.batchName, "android"))
                val data = JSONObject(obj)
                mSocket.emit("get_session_details", data, Ack {
                    Log.e("log", it[0].toString())
                })

            }

            // Set only after the requests are emitted, so a reconnect on the same instance skips
            // them.
            joined = true

        }


    }

    private fun joinSession() {
        val obj = gson.toJson(JoinSession(sessionID, LiveSessionActivity.isTutor, uniqueID, LiveSessionActivity.userName, "", (System.currentTimeMillis().toString()), "mobile", connectionID))
        val data = JSONObject(obj)
        mSocket.emit("join_session", data, Ack {
            Log.e("log", it[0].toString())
        })
    }

    fun joinRoom() {
        val obj = gson.toJson(JoinRoom(sessionID))
        val data = JSONObject(obj)
        mSocket.emit("join_room", data, Ack {
            Log.e("log", it[0].toString())
        })
    }

    /**
     * clear() empties the old list object for anyone still holding it; then a fresh list replaces
     * it.
     */
    fun clearMessages() {
        messageList.clear()
        messageList = arrayListOf()
    }


    /*
     session_details is received by the tutor and carries the stream key,
     the server url and the bitrate of the session.
    */

    private val sessionDetailsListener = Emitter.Listener { args ->
        val data = args[0].toString()
        val resp = gson.fromJson<SessionDetails>(data, SessionDetails::class.java)
        if (resp.sessionId == sessionID) {
            // stream key, server url, bitrate
            SessionListener.participantListener?.invoke(0, 184, resp.streamKey + "," + resp.serverUrl + "," + resp.bitrate, false)
        }

    }

    /**
     * Expects a JSON array of objects with userId, name and sessionId; getString throws
     * JSONException if a key is absent, and toInt() throws on a non-numeric userId.
     */
    private val sessionStudentsListener = Emitter.Listener { args ->

        val data = args[0].toString()
        val arr = JSONArray(data)

        if (LiveSessionActivity.isTutor) {
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                val userId = obj.getString("userId")
                val name = obj.getString("name")
                val sessionId = obj.getString("sessionId")
                if (this.sessionID == sessionId && userId != uniqueID) participantIds.add(userId.toInt())

                val room = RoomParticipants(name, "", R.drawable.fake_user_icon, true, false, 153, 1, userId.toInt(), false)

                // Removes any entry with the same id before appending, so a user listed twice
                // keeps one entry, moved to the end of the list.
                var pos = -1
                for ((index, value) in roomState.participants.withIndex()) {
                    if (value.uniqueID.toString() == userId) {
                        pos = index
                        break
                    }
                }
                if (pos != -1) {
                    roomState.participants.removeAt(pos)
                }

                roomState.participants.add(room)

                // The listener is called once per array element, so the count is reported as it
                // grows rather than once at the end.
                SessionListener.participantListener?.invoke(roomState.participants.size, 114, "", false)
                roomState.maxParticipants = roomState.participants.size
            }

        } else {
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                val userId = obj.getString("userId")
                val sessionId = obj.getString("sessionId")
                // Example: set {fixed id, 57}, own id 57, array users 57 and 80: 57 is skipped, 80
                // is added, and 3 is reported.
                if (this.sessionID == sessionId && userId != uniqueID) participantIds.add(userId.toInt())

                SessionListener.participantListener?.invoke(participantIds.size, 114, "", false)
                roomState.maxParticipants = participantIds.size
            }
        }
    }

    /**
     * Replays chat history: entries from other users get type 91 and this user's own get type 92,
     * and both kinds raise unreadCount.
     */
    private val chatMsgsListener = Emitter.Listener { args ->

        val data = args[0].toString()
        val arr = JSONArray(data)

        for (i in 0 until arr.length()) {

            val obj = arr.getJSONObject(i)

            val chatMsg = gson.fromJson<SendNewMessage>(obj.toString(), SendNewMessage::class.java)

            if (chatMsg.sessionId == sessionID && chatMsg.user.id != LiveSessionActivity.userId) {
                addMessage(Messages(chatMsg.user.name, chatMsg.message, chatMsg.sent_at, 91, LiveSessionActivity.userId.toString(), false))
                unreadCount++
                SessionListener.participantListener?.invoke(unreadCount, 101, "91", false)
            } else if (chatMsg.sessionId == sessionID && chatMsg.user.id == LiveSessionActivity.userId) {
                addMessage(Messages(chatMsg.user.name, chatMsg.message, chatMsg.sent_at, 92, LiveSessionActivity.userId.toString(), false))
                unreadCount++
                SessionListener.participantListener?.invoke(unreadCount, 101, "92", false)

            }
        }
    }


    private val studentJoinedListener = Emitter.Listener { args ->
        Log.e("onParticipantJoin", args.size.toString())
        val data = args[0].toString()
        // The payload is read as a JoinSession, the same model this client sends in joinSession.
        val resp = gson.fromJson<JoinSession>(data, JoinSession::class.java)

        if (resp.sessionId == sessionID && resp.uid != uniqueID) {

            if (LiveSessionActivity.isTutor) {
                // Passes 0 in the role slot when the joiner is a tutor, otherwise 1, and keeps the
                // joiner's connectionID on the entry.
                val room = RoomParticipants(resp.name, resp.connectionID, R.drawable.fake_user_icon, true, false, 153, if (resp.isTutor) 0 else 1, resp.uid.toInt(), false)


                // Same replace-by-id step as in sessionStudentsListener, so a rejoin does not
                // duplicate the entry.
                var pos = -1
                for ((index, value) in roomState.participants.withIndex()) {
                    if (value.uniqueID.toString() == resp.uid) {
                        pos = index
                        break
                    }
                }
                if (pos != -1) {
                    roomState.participants.removeAt(pos)
                }

                roomState.participants.add(room)

                SessionListener.participantListener?.invoke(roomState.participants.size, 114, "", false)
                roomState.maxParticipants = roomState.participants.size
            } else {
                // A rejoin by the same uid leaves the set size unchanged, while participantTotal
                // still goes up.
                participantIds.add(resp.uid.toInt())
                participantTotal++
                SessionListener.participantListener?.invoke(participantIds.size, 114, "", false)
                roomState.maxParticipants = participantIds.size
            }
        }
    }

    private val classStartedListener = Emitter.Listener { args ->
        val data = args[0].toString()
        val resp = gson.fromJson<ClassStarted>(data, ClassStarted::class.java)
        // Saved before the session check, and later used by startClass and endClass.
        classStreamKey = resp.streamKey
        if ((resp.sessionId == sessionID)) {

            // Each media or chat flag is forwarded only when true; a false flag sends nothing.
            if (resp.isVideoDisabled) {
                SessionListener.participantListener?.invoke(0, 106, "", resp.isVideoDisabled)
            }
            if (resp.isAudioDisabled) {
                SessionListener.participantListener?.invoke(0, 108, "", resp.isAudioDisabled)
            }
            if (resp.isChatDisabled) {
                chatDisabled.postValue(resp.isChatDisabled)
            }

            // cdnUrl is set before classStarted is posted, so an observer reading it on that
            // signal sees the new value.
            cdnUrl = resp.cdnUrl
            classStarted.postValue(true)
        }

    }

    private val classEndedListener = Emitter.Listener { args ->
        val data = args[0].toString()
        val resp = gson.fromJson<ClassEnded>(data, ClassEnded::class.java)
        // expected chooses the "tutor_exit" variant with true; any other end for this session
        // sends an empty string and false.
        if (resp.sessionId == sessionID && resp.expected) {
            SessionListener.participantListener?.invoke(0, -3, "tutor_exit", true)
        } else if (resp.sessionId == sessionID) {
            SessionListener.participantListener?.invoke(0, -3, "", false)
        }
    }

    /**
     * Branches are tested in order and the first match wins, so a session event from another user
     * with type 155 never reaches the later checks.
     */
    private val studentEventsListener = Emitter.Listener { args ->
        val timeStamp = TimestampUtil.getCurrentTimestampStringFormat()
        val arr = timeStamp.split(" ")
        // Takes the second space-separated token of the timestamp, which requires the format to
        // contain a space; otherwise arr[1] throws.
        val readableTime = arr[1]

        val data = args[0].toString()
        val resp = gson.fromJson<Events>(data, Events::class.java)

        // Type 154 is forwarded as code 181 only on the tutor side and only when it came from
        // another connection.
        if (resp.sessionId == sessionID && resp.connectionID != connectionID && resp.eventType == 154 && LiveSessionActivity.isTutor) {
            SessionListener.participantListener?.invoke(0, 181, resp.event, resp.isAllowed)

        } else if (resp.sessionId == sessionID && resp.userId != uniqueID && resp.eventType == 155) {

            if (LiveSessionActivity.isTutor) {
                var pos = -1
                for ((index, value) in roomState.participants.withIndex()) {
                    // Matches by Int, so a non-numeric userId throws here.
                    if (value.uniqueID == resp.userId.toInt()) {
                        pos = index
                        break
                    }
                }

                if (pos != -1) {
                    roomState.participants.removeAt(pos)
                }

                // The departed userId is passed along so the receiver can tell which participant
                // left.
                SessionListener.participantListener?.invoke(roomState.participants.size, 114, resp.userId, false)
                roomState.maxParticipants = roomState.participants.size
            } else {
                // Removing an id that is not in the set leaves the count as it was.
                participantTotal--
                participantIds.remove(resp.userId.toInt())
                SessionListener.participantListener?.invoke(participantIds.size, 114, "", false)
                roomState.maxParticipants = participantIds.size
            }
        } else if (resp.sessionId == sessionID && resp.connectionID == defaultConnectionID) {
            if (resp.eventType == 102 && resp.connectionID == this@ChatManager.connectionID && resp.userType == 0) {
                SessionListener.participantListener?.invoke(0, 115, resp.event, resp.isAllowed)
            }
        } else if (resp.sessionId == sessionID) {
            if (resp.eventType == 108 && LiveSessionActivity.userType == 1) {
                SessionListener.participantListener?.invoke(0, 108, "", resp.isAllowed)
            } else if (resp.eventType == 106 && resp.userType == 0) {
                SessionListener.participantListener?.invoke(0, 106, "", resp.isAllowed)
            } else if (resp.eventType == 93 && LiveSessionActivity.userType == 0) {
                // The connectionID is stored as the message sender so the entry can be linked to
                // raisedHands.
                val message = Messages(resp.name, " raised hand", "", 93, resp.connectionID, false)

                if (resp.isAllowed) {
                    addMessage(message)
                }

                // Runs whether or not the message was added. Example: 4 messages and isAllowed
                // true, the message becomes the 5th and 5 is stored; with isAllowed false nothing
                // is added and 4 is stored.
                raisedHands.put(resp.connectionID, messageList.size)
                unreadCount++
                SessionListener.participantListener?.invoke(unreadCount, 101, "93," + resp.connectionID, resp.isAllowed)

            } else if (resp.eventType == 102 && resp.connectionID == this@ChatManager.connectionID && resp.userType == 0) {
                // Type 102 aimed at this connection goes out as code 102 with the event text.
                SessionListener.participantListener?.invoke(0, 102, resp.event, resp.isAllowed)
            } else if (resp.eventType == 102 && resp.connectionID != this@ChatManager.connectionID && resp.userType == 0) {
                // Type 102 aimed at another connection goes out as code 109 with that connection
                // id and isAllowed inverted.
                SessionListener.participantListener?.invoke(0, 109, resp.connectionID, resp.isAllowed.not())
            } else if (resp.eventType == 98 && LiveSessionActivity.userType == 1) {
                // chatDisabled receives the inverse of isAllowed, and a system entry of type 98
                // records the change with the local time.
                chatDisabled.postValue(!resp.isAllowed)
                var chatMessage = "Tutor enabled chat"
                if (!resp.isAllowed) {
                    chatMessage = "Tutor disabled chat"
                }
                addMessage(Messages("", chatMessage, readableTime, 98, "", resp.isAllowed))
            }
        }
    }

    /**
     * Every list change goes through here so messagesChanged fires; postValue is used because
     * callers include socket callbacks that need not be on the main thread.
     */
    public fun addMessage(message: Messages) {
        messageList.add(message)
        messagesChanged.postValue(true)
    }

    private val connectListener = Emitter.Listener { args -> this@ChatManager.onConnect(args) }

    /**
     * Reports connection errors under the "ChatManager_socket" key with the first callback
     * argument as the error text.
     */
    private val connectErrorListener = Emitter.Listener {
        val eventBundle = Bundle()
        eventBundle.putString("liveSessionID", sessionID)
        eventBundle.putString("methodName", "onError()")
        eventBundle.putString("URL", ServerSettings.liveServerUrl)
        eventBundle.putString("userType", LiveSessionActivity.userType.toString())
        eventBundle.putString("error", it[0].toString())
        SessionListener.errorListener?.invoke("ChatManager_socket", eventBundle)
        Log.e("log", it[0].toString())
    }

    private val updateChatListener: Emitter.Listener = Emitter.Listener {

        val chatMsg = gson.fromJson<SendNewMessage>(it[0].toString(), SendNewMessage::class.java)

        // Only other users' messages are added, because sendMessage already adds this user's own
        // message locally, so the server's copy is not shown twice.
        if (chatMsg.sessionId == sessionID && chatMsg.user.id != LiveSessionActivity.userId) {
            addMessage(Messages(chatMsg.user.name, chatMsg.message, chatMsg.sent_at, 91, LiveSessionActivity.userId.toString(), false))
            unreadCount++
            SessionListener.participantListener?.invoke(unreadCount, 101, "91", false)
        }

    }


    fun sendMessage(message: String) {
        val timeStamp = TimestampUtil.getCurrentTimestampStringFormat()
        val arr = timeStamp.split(" ")
        val readableTime = arr[1]
        // The send time is the second token of the current timestamp, as in studentEventsListener.
        val obj = gson.toJson(SendNewMessage(uniqueID, sessionID, message, User(LiveSessionActivity.userId, LiveSessionActivity.userName, ""), readableTime, connectionID))
        val data = JSONObject(obj)
        mSocket.emit("send_msg", data, Ack {
            Log.e("log", it[0].toString())
        })

        // Added at once as type 92 without waiting for the acknowledgement, so it appears even if
        // the emit fails.
        addMessage(Messages(LiveSessionActivity.userName, message, readableTime, 92, connectionID, false))
    }

    /*
    Sends a permission event (eventType 102) for the given connection.

    isAllowed :
    Tells whether the permission is granted or revoked.
   */

    fun sendPermissionEvent(connectionID: String, isAllowed: Boolean, authType: Int) {
        // The connectionID parameter shadows the field, so the event names the target connection
        // instead of this client's own; authType travels as a string in the event text.
        val obj = gson.toJson(Events(uniqueID, sessionID, authType.toString(), 102, isAllowed, LiveSessionActivity.userType, LiveSessionActivity.userName, connectionID))
        val data = JSONObject(obj)
        mSocket.emit("student_events", data)
    }

    /*
     Sends a raise hand event (eventType 93) for the given connection.
    */

    fun sendRaiseHandEvent(connectionID: String, isAllowed: Boolean) {

        // As in sendPermissionEvent, the given connectionID is sent instead of this client's own.
        val obj = gson.toJson(Events(uniqueID, sessionID, "", 93, isAllowed, LiveSessionActivity.userType, LiveSessionActivity.userName, connectionID))
        val data = JSONObject(obj)
        mSocket.emit("student_events", data)
    }

    fun sendEvent(isAllowed: Boolean, eventType: Int, participantMessage: String) {
        // Unlike the two senders above, this one always sends this client's own connectionID.
        val obj = gson.toJson(Events(uniqueID, sessionID, participantMessage, eventType, isAllowed, LiveSessionActivity.userType, LiveSessionActivity.userName, connectionID))
        val data = JSONObject(obj)

        mSocket.emit("student_events", data)
    }

    /*
   start_class and end_class are sent with the session id and the class stream key.
 */
    fun startClass() {
        // classStreamKey is the stream key the session was opened with until a class_started event replaces it.
        val obj = gson.toJson(StartClass(sessionID, classStreamKey))
        val data = JSONObject(obj)
        mSocket.emit("start_class", data)
    }

    fun endClass() {
        // Sends the same classStreamKey as startClass, including any update from class_started.
        val obj = gson.toJson(EndClass(sessionID, classStreamKey))
        val data = JSONObject(obj)
        mSocket.emit("end_class", data)
    }

    fun sendDisconnectedEvent() {
        // Other clients treat type 155 from another user as a departure and remove that user from
        // their roster.
        val obj = gson.toJson(Events(uniqueID, sessionID, "DISCONNECTED", 155, false, LiveSessionActivity.userType, LiveSessionActivity.userName, connectionID))
        val data = JSONObject(obj)
        mSocket.emit("student_events", data)
    }

    fun getMessages(): ArrayList<Messages> {
        return messageList
    }

    fun disconnectSocket(): Unit {
        // The ping loop is stopped first; the safe call covers a manager that never connected.
        handler?.removeCallbacksAndMessages(null)

        // Guards against a manager whose socket was never created.
        if (this::mSocket.isInitialized) {
            mSocket.disconnect()
            mSocket.off(Socket.EVENT_CONNECT, connectListener)
            mSocket.off(Socket.EVENT_CONNECT_ERROR, connectErrorListener)
            mSocket.off("update_chat", updateChatListener)
            // class_started and class_ended are detached only for students, matching
            // subscribeStudentEvents.
            if (!LiveSessionActivity.isTutor) {
                mSocket.off("class_started", classStartedListener)
                mSocket.off("class_ended", classEndedListener)
            }
            mSocket.off("student_joined", studentJoinedListener)
            mSocket.off("session_students", sessionStudentsListener)
            mSocket.off("chat_msgs", chatMsgsListener)
            mSocket.off("session_details", sessionDetailsListener)
            mSocket.off("student_events", studentEventsListener)
        }
    }
}
