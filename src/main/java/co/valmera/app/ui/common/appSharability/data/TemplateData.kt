package co.valmera.app.ui.common.appSharability.data

/**
 * A share card template ("template_type_1|2|3"): images, up to six titles, marks, and the app's name, subtitle,
 * logo and icon.
 */
class TemplateData(
    var type: String? = null,
    var bgImage: String? = null,
    var frontImage: String? = null,
    var textColor: String? = null,
    var title1: String? = null,
    var title2: String? = null,
    var title3: String? = null,
    var title4: String? = null,
    var title5: String? = null,
    var title6: String? = null,
    var maxMarks: String? = null,
    var appName: String? = null,
    var appNameSubtitle: String? = null,
    var logo: String? = null,
    var appIconUrl: String? = null,
    var orgName: String? = null
)
