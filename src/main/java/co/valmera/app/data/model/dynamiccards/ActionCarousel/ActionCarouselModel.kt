package co.valmera.app.data.model.dynamiccards.ActionCarousel

/**
 * The major actions card's content. Its fields come with the card's holder (issue 5).
 */
class ActionCarouselModel
