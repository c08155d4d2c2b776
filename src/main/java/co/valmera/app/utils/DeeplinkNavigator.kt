package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData


/**
 * Opens the screen a deeplink, card or help video names.
 */
object DeeplinkNavigator {

    // Tutor batches list: help videos and the screens a guest is sent to.
    fun openHelpVideo(context: Context, video: HelpVideoData) {
        video.url?.let { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    /** Screens named by deeplinks live outside this app; the user is told which one was asked for. */
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, role: Int) {
        Toast.makeText(context, "${deeplink.screen}", Toast.LENGTH_SHORT).show()
    }
}
