/*
 * Holds one listing row: heading, sub-heading, a footer of two labelled pairs with emblems, and a
 * deeplink for a tap.
 */
package co.valmera.app.data.model.dynamiccards.ListingWithoutFilter

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.EmblemModel

/**
 * A row of a listing (payments, enquiries).
 */
class ListingWithoutFilterItemModel(
    var heading: String? = null,
    var subHeading: String? = null,
    var footer: Footer? = null,
    var deeplink: DeeplinkModel? = null
) {

    /**
     * Footer fields all default to null, so any pair may be absent.
     */
    class Footer(
        var heading1: String? = null,
        var subHeading1: String? = null,
        var heading2: String? = null,
        var subHeading2: String? = null,
        var emblem1: EmblemModel? = null,
        var emblem2: EmblemModel? = null
    )
}
