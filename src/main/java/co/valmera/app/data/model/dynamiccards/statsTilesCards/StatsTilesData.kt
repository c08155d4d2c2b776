package co.valmera.app.data.model.dynamiccards.statsTilesCards

import co.valmera.app.data.model.dynamiccards.ViewAllModel
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel

/** The stats tiles card: figures shown as a grid of tiles. */
class StatsTilesData(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var tiles: ArrayList<StatsCardModel.StatItem>? = null
)
