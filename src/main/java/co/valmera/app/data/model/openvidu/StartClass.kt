package co.valmera.app.data.model.openvidu

/** start_class: the tutor starts the class of the session on its stream key. */
data class StartClass(val sessionId: String, val streamKey: String)
