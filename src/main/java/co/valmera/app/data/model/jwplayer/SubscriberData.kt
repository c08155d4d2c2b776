package co.valmera.app.data.model.jwplayer

/**
 * A watch record sent to the server: what was watched, how (activityType: view, count...) and for how long.
 */
class SubscriberData(
    var courseId: Int?,
    var contentId: Int?,
    var contentType: Int?,
    var activityType: String,
    var duration: Long = 0,
    var lastSeek: Long? = null
)

/**
 * The server's answer to a watch record.
 */
class SubscriberUpdateResponse {
    /**
     * The server's message about the watch record; null when the answer holds none.
     */
    var message: String? = null
}
