package co.valmera.app.data.model.base

/**
 * A batch as listed for selection: id, code and name.
 */
class BatchBaseModel(var id: Int? = null, var batchCode: String? = null, var name: String? = null,
                     var imageUrl: String? = null) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = jsonCreator<BatchBaseModel>()
    }
}
