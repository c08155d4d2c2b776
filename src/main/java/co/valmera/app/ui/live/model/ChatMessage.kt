/*
 * Gson model for one chat message. SerializedName maps JSON keys such as "user", "_id" and
 * "sent_at" onto these fields. Because Gson builds it through the no-argument constructor, the
 * defaults (empty strings, sentAt -1) stay when a key is absent.
 */
package co.valmera.app.ui.live.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatMessage() {
    @SerializedName("user")
    @Expose
    var sender: ChatParticipant? = null
    @SerializedName("_id")
    @Expose
    private var _id: String? = ""
    @SerializedName("message")
    @Expose
    var message: String? = ""
    @SerializedName("memberId")
    @Expose
    var memberId: String = ""
    @SerializedName("type")
    @Expose
    var type: String? = ""
    @SerializedName("sent_at")
    @Expose
    var sentAt: Long? = -1

    fun set_id(s: String?) {
        _id = s
    }
}
