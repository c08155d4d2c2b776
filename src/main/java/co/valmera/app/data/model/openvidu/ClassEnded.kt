package co.valmera.app.data.model.openvidu

/** class_ended: the session whose class ended; expected when the tutor ended it. */
data class ClassEnded(val sessionId: String, val expected: Boolean)
