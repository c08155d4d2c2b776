package co.valmera.app.data.model.openvidu

/** get_session_details: the tutor asks for the stream key, server and bitrate of the session. */
data class GetSessionDetails(val name: String, val orgId: String, val sessionId: String, val batchName: String, val platform: String)
