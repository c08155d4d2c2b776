package co.valmera.app.ui.common.jwplayer

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.LinearLayout
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.ui.common.offline.SubscriberUpdateUtility
import co.valmera.app.ui.common.utils.ExtrasScreenActivity
import co.valmera.app.utils.AppConstants
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.media.f.d
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The video player: shows the video's extras above a JW player view that plays the item from its last seek while the
 * screen is in front. Done returns RESULT_OK with the sampling flag and duration it was opened with
 * (PARAM_SAMPLING_ENABLED, PARAM_SAMPLING_DURATION); closing records the view (time open, last position).
 */
class JWPlayerActivity : ExtrasScreenActivity() {
    override val screenTitle get() = intent.getStringExtra("PARAM_TITLE") ?: "Video"

    /**
     * Uptime ms, taken when the activity is constructed. It is compared with uptime again when the
     * view is recorded.
     */
    private val openedAt = SystemClock.uptimeMillis()
    private lateinit var player: JWPlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = JWPlayerView(this, null).apply { setBackgroundColor(Color.BLACK) }
        // The item is built from the url, key, title and thumbnail extras.
        player.a(d.a_2().zz(intent.getStringExtra("PARAM_URL")).zB(intent.getStringExtra("PARAM_KEY")).zx(screenTitle)
            .zA(intent.getStringExtra("PARAM_THUMBNAIL")).cnj())
        // The last seek is in ms and the player takes seconds: 90000 gives 90.0. A missing or
        // non-Long extra starts at 0.
        player.seek((intent.extras?.get("PARAM_LAST_SEEK") as? Long ?: 0L) / 1000.0)
        (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
            .addView(player, 0, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 320))
    }

    override fun onResume() {
        super.onResume()
        // Plays only while the screen is in front.
        player.play()
    }

    override fun onPause() {
        // Paused before super.onPause, while the player is still fully active.
        player.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Recorded only when finishing, not when recreated. Missing ids are sent as -1, and the
        // position in seconds is sent as ms.
        if (isFinishing) recordView(this, intent.getIntExtra("PARAM_COURSE_ID", -1), intent.getIntExtra("PARAM_CONTENT_ID", -1),
            intent.getIntExtra("PARAM_CONTENT_TYPE", -1), openedAt, (player.position * 1000).toLong())
        // The position is read before the player is destroyed.
        player.onDestroy()
        super.onDestroy()
    }

    /**
     * Hands back the sampling extras it was opened with.
     */
    override fun resultData(): Intent = samplingResult(intent)

    companion object {
        /** The sampling extras of [from], as players hand them back. */
        fun samplingResult(from: Intent): Intent = Intent()
            .putExtra("PARAM_SAMPLING_ENABLED", from.getBooleanExtra("PARAM_SAMPLING_ENABLED", false))
            .putExtra("PARAM_SAMPLING_DURATION", from.extras?.get("PARAM_SAMPLING_DURATION") as? Long ?: 0L)

        /** Sends a player's view record: open since [openedAt] (uptime ms), left at [lastSeek] (ms). */
        fun recordView(activity: Activity, courseId: Int?, contentId: Int?, contentType: Int?, openedAt: Long, lastSeek: Long?) {
            // Sends through the application's data manager, which outlives the activity.
            val utility = SubscriberUpdateUtility((activity.application as ValmeraApplication).component.dataManager())
            // Time open is now minus openedAt: opened at 10000, closed at 70000 gives 60000 ms.
            val data = SubscriberData(courseId, contentId, contentType, AppConstants.ActivityType.VIEW.value,
                SystemClock.uptimeMillis() - openedAt, lastSeek)
            // Launched on GlobalScope, so the send is not cancelled when the activity goes.
            GlobalScope.launch { utility.updateSubscriber(data, null) }
        }
    }
}
