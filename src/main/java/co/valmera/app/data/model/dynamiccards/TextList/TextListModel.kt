package co.valmera.app.data.model.dynamiccards.TextList

/**
 * The text list card's content. Its fields come with the card's holder (issue 5).
 */
class TextListModel
