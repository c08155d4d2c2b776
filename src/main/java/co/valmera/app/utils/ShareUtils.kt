package co.valmera.app.utils

/**
 * Sharing helpers and the video source kinds content items name in videoType.
 */
class ShareUtils {

    enum class VideoType(val type: String) {
        YOUTUBE("youtube"),
        AGORA("agora"),
        JW_PLAYER("jwplayer"),
        EXO_HOSTED("exo_hosted")
    }
}
