package co.valmera.app.data.model.dynamiccards.CourseListingCard

import co.valmera.app.data.model.dynamiccards.CourseListingItemModel
import co.valmera.app.data.model.dynamiccards.ViewAllModel

/**
 * A grid of courses with a "view all" footer.
 */
class CourseListingCardModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var items: ArrayList<CourseListingItemModel>? = null
)
