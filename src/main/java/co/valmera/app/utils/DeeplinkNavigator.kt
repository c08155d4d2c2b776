package co.valmera.app.utils

/**
 * Opens the screen a deeplink, card or help video names.
 */
object DeeplinkNavigator {

    /** Plays a help video: opens its url with the app that handles it. */
    fun openHelpVideo(context: android.content.Context, helpVideoData: co.valmera.app.data.model.jwplayer.HelpVideoData) {
        val url = helpVideoData.url ?: return
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)))
    }
}
