package co.valmera.app.data.model.openvidu

/** send_msg (sent), update_chat and chat_msgs (received): a chat message of the session. */
data class SendNewMessage(
    val uid: String,
    val sessionId: String,
    val message: String,
    val user: User,
    val sent_at: String,
    val connectionID: String
)
