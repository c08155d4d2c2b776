package co.valmera.app.data.model.openvidu

/** The sender of a chat message. */
data class User(val id: Int, val name: String, val imageUrl: String)
