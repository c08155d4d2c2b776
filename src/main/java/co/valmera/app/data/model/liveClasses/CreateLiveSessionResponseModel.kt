package co.valmera.app.data.model.liveClasses

/**
 * The answer to starting or joining a live session: the session to open.
 */
class CreateLiveSessionResponseModel {
    var data: LiveSessionData? = null

    class LiveSessionData {
        /**
         * Defaults to 0 when the answer carries no session id.
         */
        var liveSessionId: Int = 0
        var channelName: String? = null
        var token: String? = null
    }
}
