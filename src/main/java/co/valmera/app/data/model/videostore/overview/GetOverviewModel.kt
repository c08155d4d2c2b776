package co.valmera.app.data.model.videostore.overview

/**
 * A course's overview as the server sends it.
 */
class GetOverviewModel {
    /**
     * Nullable: check it before reading the overview.
     */
    var overviewModel: OverviewModel? = null

    /**
     * The overview sections the user has expanded or seen.
     */
    class States
}
