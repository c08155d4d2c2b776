package co.valmera.app.data.model.openvidu

/** A row of the session chat: type 91 others', 92 own, 93 raised hand, 98 the tutor's chat lock. */
data class Messages(val name: String, val message: String, val time: String, val type: Int, val id: String, val isAllowed: Boolean)
