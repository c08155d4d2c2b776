package co.valmera.app.data.model.dynamiccards.liveClasses

/**
 * The live classes card's content. Its fields come with the card's holder (issue 5).
 */
class LiveClassesModel
