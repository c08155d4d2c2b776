package co.valmera.app.utils

/**
 * Sharing helpers and the kinds of hosted video, as the server names them in videoType.
 */
object ShareUtils {
    enum class VideoType(val type: String) {
        YOUTUBE("youtube"), EXO_HOSTED("exo_hosted"), JW_PLAYER("jwplayer")
    }

    /** The kinds of class a batch list can be asked for. */
    enum class ShareType(val value: Int) { ONLINE(1), OFFLINE(2) }
}
