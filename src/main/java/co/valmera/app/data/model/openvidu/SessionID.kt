package co.valmera.app.data.model.openvidu

/** get_students: the session whose participants are asked for. */
data class SessionID(val sessionId: String)
