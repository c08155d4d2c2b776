package co.valmera.app.data.model.studentprofile

import co.valmera.app.data.model.base.JsonParcelable
import co.valmera.app.data.model.base.jsonCreator

/**
 * Whose profile is shown: user and student ids, user type, name, mobile and picture.
 */
class MetaData(var userId: Int? = null, var studentId: Int? = null, var type: Int? = null, var name: String? = null,
               var mobile: String? = null, var imageUrl: String? = null) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = jsonCreator<MetaData>()
    }
}
