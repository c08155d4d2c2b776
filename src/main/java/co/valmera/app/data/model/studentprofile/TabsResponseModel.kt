package co.valmera.app.data.model.studentprofile

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/**
 * A student's profile tabs; the live room reads the student's name and picture from its metaData.
 */
class TabsResponseModel : BaseResponseModel() {
    @SerializedName("data")
    var data: Data = Data()

    class Data {
        @SerializedName("metaData")
        var metaData: MetaData = MetaData()
    }
}
