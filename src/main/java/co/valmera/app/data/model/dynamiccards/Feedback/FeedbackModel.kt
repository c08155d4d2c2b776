package co.valmera.app.data.model.dynamiccards.Feedback

/**
 * The feedback star/options/input card's content. Its fields come with the card's holder (issue 5).
 */
class FeedbackModel
