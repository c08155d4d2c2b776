package co.valmera.app.data.model.survey

/**
 * The answer of the survey hash call: the SurveyMonkey survey of a screen, empty when there is none.
 */
data class SurveyHashModel(
    var hash: String? = null
)
