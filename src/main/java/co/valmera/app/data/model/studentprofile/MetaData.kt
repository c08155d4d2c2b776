package co.valmera.app.data.model.studentprofile

import com.google.gson.annotations.SerializedName

/**
 * The profile's owner: name and picture.
 */
class MetaData {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("imageUrl")
    var imageUrl: String? = null
}
