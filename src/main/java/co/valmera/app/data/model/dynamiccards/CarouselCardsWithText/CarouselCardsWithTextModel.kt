package co.valmera.app.data.model.dynamiccards.CarouselCardsWithText

/**
 * The text carousels 1-3 card's content. Its fields come with the card's holder (issue 5).
 */
class CarouselCardsWithTextModel
