package co.valmera.app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.common.signup.bottomsheet.SignUpBottomSheet

/**
 * Opens the screen a deeplink, card or help video names.
 */
object DeeplinkNavigator {
    /** The scheme of the app's deeplinks: valmera://<screen>?paramTwo=... */
    const val DEEPLINK_SCHEME = "valmera"

    /**
     * Opens the screen the deeplink names; userRole, when given, is the role to open it as. The sign-up sheet
     * opens over the context when it can show it; other screens open by their valmera:// link.
     */
    fun openDeeplink(context: Context, model: DeeplinkModel, userRole: Int? = null) {
        if (model.screen.isNullOrEmpty()) return
        if (model.screen == "UTIL_APP_LAUNCH") return navigateToDeeplinkScreen(context, model)
        if (model.screen == "UTIL_LOGIN_REGISTRATION" && context is FragmentActivity) {
            SignUpBottomSheet.newInstance(model).show(context.supportFragmentManager, "UTIL_LOGIN_REGISTRATION")
            return
        }
        val uri = Uri.Builder().scheme(DEEPLINK_SCHEME).authority(model.screen.orEmpty())
        model.paramTwo?.let { uri.appendQueryParameter("paramTwo", it) }
        userRole?.let { uri.appendQueryParameter("userRole", it.toString()) }
        val intent = Intent(Intent.ACTION_VIEW, uri.build())
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // A link that no screen handles is only logged; the user sees nothing.
            ErrorLogger.log(e)
        }
    }

    // Restart and sharing sheets: "UTIL_APP_LAUNCH" starts the app afresh from its launcher screen.
    fun navigateToDeeplinkScreen(context: Context, model: DeeplinkModel) {
        when (model.screen) {
            "UTIL_APP_LAUNCH" -> context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                // CLEAR_TASK with NEW_TASK removes the existing stack first; with no launch intent
                // nothing happens.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(it)
            }
        }
    }

    /** Plays a help video: opens its url with the app that handles it. */
    fun openHelpVideo(context: Context, helpVideoData: HelpVideoData) {
        // A help video without a url does nothing.
        val url = helpVideoData.url ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
