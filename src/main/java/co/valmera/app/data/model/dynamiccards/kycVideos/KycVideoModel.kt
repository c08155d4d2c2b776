/*
 * Holds a video-list card: optional header fields (showHeader, heading, subHeading, image,
 * emblem1), a layout type, the videos and a closing call to action.
 */
package co.valmera.app.data.model.dynamiccards.kycVideos

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * A list of videos (type 1: horizontal) with an optional header and call to action.
 */
class KycVideoModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var showHeader: Int? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var imageUrl: String? = null,
    var emblem1: EmblemModel? = null,
    var type: Int? = null,
    var contents: ArrayList<KycVideoData>? = null,
    var cta: EmblemModel? = null
) {

    /**
     * One video row: icon, title, two emblems and where a tap leads; every field is nullable with
     * a null default.
     */
    class KycVideoData(
        var icon: String? = null,
        var title: String? = null,
        var emblem1: EmblemModel? = null,
        var emblem2: EmblemModel? = null,
        var deeplinkModel: DeeplinkModel? = null
    )
}
