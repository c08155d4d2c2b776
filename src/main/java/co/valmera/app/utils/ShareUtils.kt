package co.valmera.app.utils

/**
 * Sharing helpers and the kinds of hosted video, as the server names them in videoType.
 */
object ShareUtils {
    enum class VideoType(val type: String) {
        YOUTUBE("youtube"), EXO_HOSTED("exo_hosted"), JW_PLAYER("jwplayer")
    }
}
