package co.valmera.app.data.model.dynamiccards.Feedback

/**
 * The feedback star/options/input card: its question, the options to pick from, and what the user gave (rating,
 * answer: the option picked or the text entered); thanks is shown once answered.
 */
class FeedbackModel(
    var title: String? = null,
    var heading: String? = null,
    var options: ArrayList<String>? = null,
    var thanks: String? = null,
    var rating: Int? = null,
    var answer: String? = null
)
