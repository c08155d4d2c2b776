package co.valmera.app.data.model.dynamiccards.CarouselEvents

/**
 * The upcoming events card's content. Its fields come with the card's holder (issue 5).
 */
class CarouselEventsModel
