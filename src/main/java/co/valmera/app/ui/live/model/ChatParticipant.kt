/*
 * Gson model for a chat member, read as ChatMessage's "user" and built by RoomFragment for each
 * list row, where the current user gets isTutor true. platform can only be written, through
 * setPlatform.
 */
package co.valmera.app.ui.live.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatParticipant() {

    @SerializedName("id")
    @Expose
    var id: String? = ""
    @SerializedName("name")
    @Expose
    var name: String? = ""
    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = ""
    @SerializedName("platform")
    @Expose
    private var platform: String? = ""
    @SerializedName("isTutor")
    @Expose
    var isTutor: Boolean? = false

    fun setPlatform(platform: String?) {
        this.platform = platform
    }
}
