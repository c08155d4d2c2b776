package co.valmera.app.data.model.base

/**
 * The plain answer of an API call: a message and a status.
 */
open class BaseResponseModel {
    /**
     * Subclasses add their data field beside this message.
     */
    var message: String? = null
}
