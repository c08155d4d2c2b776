package co.valmera.app.ui.common.jwplayer

import android.view.Window
import android.view.WindowManager
import com.longtailvideo.jwplayer.JWPlayerView

/** Keeps the screen on while any inline player of the cards list is active. */
class InlinePlayerListener(private val window: Window?) {

    /**
     * A set, so activating one player twice counts once, and a single deactivation removes it.
     */
    private val active = HashSet<JWPlayerView>()

    fun onPlayerActivated(player: JWPlayerView) {
        active.add(player)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun onPlayerDeactivated(player: JWPlayerView) {
        active.remove(player)
        // The screen-on flag is cleared only when no active player remains.
        if (active.isEmpty()) window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
