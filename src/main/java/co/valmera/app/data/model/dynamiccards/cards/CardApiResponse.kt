package co.valmera.app.data.model.dynamiccards.cards

/**
 * The answer of one card's request: the card's content and the position the server gives it.
 */
class CardApiResponse<T>(
    var data: T? = null,
    var newPosition: Int? = null
)
