/*
 * One class serves both card kinds, so every field is optional and defaults to null; cta, the
 * emblems and deeplink reuse EmblemModel and DeeplinkModel.
 */
package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A plain heading card (EMPTY_RESOURCE) and a text-carousel page.
 */
class CardResponseModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var imageUrl: String? = null,
    var cta: EmblemModel? = null,
    var emblem: EmblemModel? = null,
    var emblem1: EmblemModel? = null,
    var emblem2: EmblemModel? = null,
    var footer1: Footer? = null,
    var footer2: Footer? = null,
    var deeplink: DeeplinkModel? = null
) {

    /**
     * The shape of both footer1 and footer2: a heading with an icon.
     */
    class Footer(var heading: String? = null, var icon: String? = null)
}
