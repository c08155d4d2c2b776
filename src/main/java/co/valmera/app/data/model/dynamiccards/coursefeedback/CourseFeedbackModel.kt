package co.valmera.app.data.model.dynamiccards.coursefeedback

/** The content rating card: the content rated, the stars given (rating) and the thanks shown once rated. */
class CourseFeedbackModel(
    var title: String? = null,
    var heading: String? = null,
    var thanks: String? = null,
    var rating: Int? = null
)
