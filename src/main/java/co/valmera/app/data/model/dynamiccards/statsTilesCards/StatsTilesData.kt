package co.valmera.app.data.model.dynamiccards.statsTilesCards

/**
 * The stats tiles card's content. Its fields come with the card's holder (issue 5).
 */
class StatsTilesData
