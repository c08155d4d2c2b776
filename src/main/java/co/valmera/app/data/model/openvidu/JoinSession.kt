package co.valmera.app.data.model.openvidu

/** join_session (sent) and student_joined (received): a user who joined the session. */
data class JoinSession(
    val sessionId: String,
    val isTutor: Boolean,
    val uid: String,
    val name: String,
    val imageUrl: String,
    val joinedAt: String,
    val device: String,
    val connectionID: String
)
