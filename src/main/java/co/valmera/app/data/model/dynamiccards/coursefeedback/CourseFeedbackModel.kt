package co.valmera.app.data.model.dynamiccards.coursefeedback

/**
 * The content rating card's content. Its fields come with the card's holder (issue 5).
 */
class CourseFeedbackModel
