/*
 * Holds a games card: title, view-all link, header text and the list of games.
 */
package co.valmera.app.data.model.dynamiccards.gamesListing

import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * A picker of games, each with a play button.
 */
class GamesModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var contents: ArrayList<GamesData>? = null
) {

    /**
     * One game: title, description and image, with its play button as a cta emblem.
     */
    class GamesData(
        var title: String? = null,
        var description: String? = null,
        var imageUrl: String? = null,
        var cta: EmblemModel? = null
    )
}
