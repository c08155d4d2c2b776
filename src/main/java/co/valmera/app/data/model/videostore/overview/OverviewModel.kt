package co.valmera.app.data.model.videostore.overview

/**
 * A course's overview: its name, description, price, likes and whether it is in the user's library.
 */
class OverviewModel {
    var id: Int = 0
    var name: String? = null
    var description: String? = null
    var price: Long = 0
    var likes: Int = 0
    /**
     * Int flags that read as 0 when the field is absent.
     */
    var isLiked: Int = 0
    var inLibrary: Int = 0
}
