package co.valmera.app.ui.common.jwplayer

import android.content.Context
import android.util.AttributeSet
import com.longtailvideo.jwplayer.JWPlayerView

/** An inline player that tells its listener when it starts playing, so the list can pause the others. */
class CustomJWPlayerView(context: Context, attrs: AttributeSet?) : JWPlayerView(context, attrs) {

    /**
     * Only one listener is held; setting another replaces it.
     */
    interface ActivePlayerListener {
        fun onActivePlayerChanged(player: JWPlayerView)
    }

    private var activePlayerListener: ActivePlayerListener? = null

    fun setActivePlayerListener(listener: ActivePlayerListener) {
        activePlayerListener = listener
    }

    override fun play() {
        super.play()
        // The listener is told after super.play(), and only for plays started through this view.
        activePlayerListener?.onActivePlayerChanged(this)
    }
}
