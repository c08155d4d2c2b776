package co.valmera.app.utils

import android.content.Context
import android.widget.Toast
import co.valmera.app.data.model.common.deeplink.DeeplinkModel


import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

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


    // Tutor batches list: the screens a guest is sent to.
    /** Screens named by deeplinks live outside this app; the user is told which one was asked for. */
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, role: Int) {
        Toast.makeText(context, "${deeplink.screen}", Toast.LENGTH_SHORT).show()
    }

    /** The scheme of the app's deeplinks: valmera://<screen>?paramTwo=... */
    const val DEEPLINK_SCHEME = "valmera"

    /** Opens the screen the deeplink names; userRole, when given, is the role to open it as. */
    fun navigate(context: Context, model: DeeplinkModel, userRole: Int? = null) {
        if (model.screen.isNullOrEmpty()) return
        if (model.screen == "UTIL_APP_LAUNCH") return navigateToDeeplinkScreen(context, model)
        val uri = Uri.Builder().scheme(DEEPLINK_SCHEME).authority(model.screen.orEmpty())
        model.paramTwo?.let { uri.appendQueryParameter("paramTwo", it) }
        userRole?.let { uri.appendQueryParameter("userRole", it.toString()) }
        val intent = Intent(Intent.ACTION_VIEW, uri.build())
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ErrorLogger.log(e)
        }
    }

    fun openDeeplink(context: Context, model: DeeplinkModel, userRole: Int? = null) = navigate(context, model, userRole)

    fun handleDeeplink(context: Context, model: DeeplinkModel) = navigate(context, model)
    /** Plays a help video: opens its url with the app that handles it. */
    fun openHelpVideo(context: android.content.Context, helpVideoData: co.valmera.app.data.model.jwplayer.HelpVideoData) {
        val url = helpVideoData.url ?: return
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)))
    }
    // Banner and text-carousel adapters (issue 5) call it as DeeplinkNavigator.Companion.
    val Companion: DeeplinkNavigator get() = this
}
