package co.valmera.app.utils

/**
 * Opens the screen a deeplink, card or help video names.
 */
object DeeplinkNavigator {
    // Restart and sharing sheets (issue 15): "UTIL_APP_LAUNCH" starts the app afresh from its launcher screen.
    fun navigateToDeeplinkScreen(context: android.content.Context, model: co.valmera.app.data.model.common.deeplink.DeeplinkModel) {
        when (model.screen) {
            "UTIL_APP_LAUNCH" -> context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                it.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(it)
            }
        }
    }

    fun navigate(context: android.content.Context, model: co.valmera.app.data.model.common.deeplink.DeeplinkModel) =
        navigateToDeeplinkScreen(context, model)

    /** Plays a help video: opens its url with the app that handles it. */
    fun openHelpVideo(context: android.content.Context, helpVideoData: co.valmera.app.data.model.jwplayer.HelpVideoData) {
        val url = helpVideoData.url ?: return
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)))
    }
}
