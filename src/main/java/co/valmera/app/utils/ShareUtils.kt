package co.valmera.app.utils

/**
 * Sharing helpers and the kinds of hosted video, as the server names them in videoType.
 */
object ShareUtils {
    enum class VideoType(val type: String) {
        YOUTUBE("youtube"), EXO_HOSTED("exo_hosted"), JW_PLAYER("jwplayer"), AGORA("agora")
    }

    // Sharing sheet: text-only share through the chooser when the target app is missing.
    fun shareFallback(caption: String?, context: android.content.Context) {
        val send = android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain")
            .putExtra(android.content.Intent.EXTRA_TEXT, caption)
        context.startActivity(android.content.Intent.createChooser(send, context.getString(co.april2019.bgt.R.string.choose_app))
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The kinds of class a batch list can be asked for. */
    enum class ShareType(val value: Int) { ONLINE(1), OFFLINE(2) }
}
