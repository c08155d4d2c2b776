package co.valmera.app.data.model.openvidu

/** end_class: the tutor ends the class of the session. */
data class EndClass(val sessionId: String, val streamKey: String)
