package co.valmera.app.data.model.dynamiccards

/**
 * A label drawn over a course thumbnail.
 */
class TagModel(
    var heading: String? = null,
    var color: String? = null,
    var bgColor: String? = null,
    var bgTriangleColor: String? = null
)
