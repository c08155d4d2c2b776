package co.valmera.app.data.model.common.deeplink

/**
 * A link into the app: the screen to open and its parameters.
 */
class DeeplinkModel {
    // Restart and sign-up sheets: the screen to open and the sheet's texts and source.
    var screen: String? = null
    var paramTwo: String? = null
    var paramThree: String? = null
    var paramSource: String? = null
    /**
     * The param fields are read by name, so their order here does not matter.
     */
    var paramOne: String? = null
}
