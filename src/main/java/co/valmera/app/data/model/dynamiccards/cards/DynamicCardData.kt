package co.valmera.app.data.model.dynamiccards.cards

/**
 * A card's loaded content: the model its type's request answered with.
 */
class DynamicCardData(val data: Any?)
