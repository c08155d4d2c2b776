package co.valmera.app.data.model.notices.history

import com.google.gson.annotations.SerializedName

/**
 * A file attached to a notice or test: a remote [url] (with its [fileName]) or, before upload, a [localPath].
 */
class Attachment(
    @SerializedName("url") var url: String = "",
    @SerializedName("fileName") var fileName: String = "",
    var localPath: String = ""
)
