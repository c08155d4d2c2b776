package co.valmera.app.data.model.common.deeplink

/**
 * A link into the app: the screen to open and its parameters.
 */
class DeeplinkModel {

    /** The screen to open (SCREEN_*). */
    var screen: String? = null

    var paramTwo: String? = null
}
