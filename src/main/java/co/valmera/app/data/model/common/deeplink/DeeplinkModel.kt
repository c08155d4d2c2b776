package co.valmera.app.data.model.common.deeplink

/**
 * A link into the app: the screen to open and its parameters.
 */
class DeeplinkModel {
    var screen: String? = null
    var paramOne: String? = null
}
