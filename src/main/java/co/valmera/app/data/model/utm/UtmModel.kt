package co.valmera.app.data.model.utm

/**
 * The campaign parameters the app was installed or opened with.
 */
data class UtmModel(
    var utmSource: String? = null,
    var utmMedium: String? = null,
    var utmCampaign: String? = null
)
