/*
 * Travels in parcels as its JSON text, so Gson writes and rebuilds name, userId and imageUrl
 * through JsonParcelable.
 */
package co.valmera.app.data.model.chat

import co.valmera.app.data.model.base.JsonParcelable
import co.valmera.app.data.model.base.jsonCreator

/**
 * The other side of a chat.
 */
class DbParticipant : JsonParcelable() {
    var name: String? = null
    var userId: Int = 0
    var imageUrl: String? = null

    companion object {
        @JvmField val CREATOR = jsonCreator<DbParticipant>()
    }
}
