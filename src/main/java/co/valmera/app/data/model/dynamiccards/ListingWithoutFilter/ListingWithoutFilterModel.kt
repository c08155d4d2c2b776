package co.valmera.app.data.model.dynamiccards.ListingWithoutFilter

/**
 * The enquiries listing card's content. Its fields come with the card's holder (issue 5).
 */
class ListingWithoutFilterModel
