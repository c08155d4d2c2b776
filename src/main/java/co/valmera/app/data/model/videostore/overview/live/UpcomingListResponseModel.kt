package co.valmera.app.data.model.videostore.overview.live

/**
 * One page of a course's upcoming live classes.
 */
class UpcomingListResponseModel {
    /**
     * Nullable at each level: upcomingDataModel, then upcomingLiveModelList.
     */
    var upcomingDataModel: UpcomingDataModel? = null

    class UpcomingDataModel {
        var upcomingLiveModelList: List<UpcomingLiveModel>? = null
    }

    class UpcomingLiveModel {
        var id: Int = 0
        var title: String? = null
        /**
         * Kept as the server's text; nothing here parses it.
         */
        var startTime: String? = null
    }
}
