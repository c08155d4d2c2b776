package co.valmera.app.data.model.openvidu

/** student_events: an event of the session (raise hand 93, chat lock 98, permission 102, left 155, ...). */
data class Events(
    val userId: String,
    val sessionId: String,
    val event: String,
    val eventType: Int,
    val isAllowed: Boolean,
    val userType: Int,
    val name: String,
    val connectionID: String
)
