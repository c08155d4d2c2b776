package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A card's pill, button or link: its text, colours, icon and where a tap leads (emblems, ctas, status, likes).
 */
class EmblemModel(
    var text: String? = null,
    var color: String? = null,
    var bgColor: String? = null,
    var icon: String? = null,
    var deeplink: DeeplinkModel? = null
)
