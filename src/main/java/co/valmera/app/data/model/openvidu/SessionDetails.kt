package co.valmera.app.data.model.openvidu

/** session_details: what the tutor streams to. */
data class SessionDetails(val sessionId: String, val streamKey: String, val serverUrl: String, val bitrate: String)
