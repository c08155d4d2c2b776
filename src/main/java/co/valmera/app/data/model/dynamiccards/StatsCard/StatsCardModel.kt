package co.valmera.app.data.model.dynamiccards.StatsCard

import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * A row of figures (the user's stats).
 */
class StatsCardModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var cards: ArrayList<StatItem>? = null
) {

    /** One figure: its value (heading), label (subHeading) and colour. */
    class StatItem(var heading: String? = null, var subHeading: String? = null, var color: String? = null)
}
