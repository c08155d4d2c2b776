package co.valmera.app.data.model.dynamiccards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * A course of a course-listing card.
 */
class CourseListingItemModel(
    var heading: String? = null,
    var subHeading: String? = null,
    var subHeadingIcon: String? = null,
    var imageUrl: String? = null,
    var priceText: String? = null,
    var strikeThroughPriceText: String? = null,
    var percentageText: String? = null,
    var faded: String? = null,
    var emblem: EmblemModel? = null,
    var likeEmblem: EmblemModel? = null,
    var status: EmblemModel? = null,
    var tag: TagModel? = null,
    var deeplink: DeeplinkModel? = null
)
