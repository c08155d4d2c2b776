package co.valmera.app.data.model.dynamiccards.cards

/**
 * The answer of a tab's cards request: {"data": {"withAuth": {"cards": [...]}}}.
 */
class HomeCardsResponse(var data: Data? = null) {

    class Data(var withAuth: WithAuth? = null)

    /**
     * Each level may be null, so callers must check every one before reaching cards.
     */
    class WithAuth(var cards: ArrayList<DynamicCardsModel>? = null)
}
