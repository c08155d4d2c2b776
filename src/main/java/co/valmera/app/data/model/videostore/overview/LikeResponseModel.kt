package co.valmera.app.data.model.videostore.overview

/**
 * The answer to a like: the server's message and the new like status.
 */
class LikeResponseModel {
    var message: String? = null
    var data: Data? = null

    class Data {
        /**
         * Both default to 0 when the server leaves the field out, never null.
         */
        var status: Int = 0
        var likes: Int = 0
    }
}
