package co.valmera.app.data.model.openvidu

/** join_room: the client joins the chat room of the session. */
data class JoinRoom(val sessionId: String)
