/*
 * Shows an offline video's screen from the extras written by newIntent. When the screen finishes,
 * it records a view through the JW player screen's recordView.
 */
package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * The player of saved (offline) videos (plain form): shows the video it was opened with; closing records the view
 * (time open, the position it was opened at).
 */
class ExoPlayerActivity : ExtrasScreenActivity() {
    override val screenTitle get() = intent.getStringExtra("PARAM_NAME") ?: "Video"

    /**
     * Set when the activity object is built. recordView subtracts it from the uptime at
     * destruction to get how long the screen was open.
     */
    private val openedAt = SystemClock.uptimeMillis()

    override fun onDestroy() {
        // The ids are read as string extras and parsed with toIntOrNull, so a missing or
        // non-numeric value passes null. Only a finishing activity records, so a configuration
        // change sends no view.
        if (isFinishing) JWPlayerActivity.recordView(this, intent.getStringExtra("PARAM_COURSE_ID")?.toIntOrNull(),
            intent.getStringExtra("PARAM_CONTENT_ID")?.toIntOrNull(), intent.getStringExtra("PARAM_CONTENT_TYPE")?.toIntOrNull(),
            openedAt, intent.getLongExtra("PARAM_LAST_SEEK", 0L))
        super.onDestroy()
    }

    companion object {
        /**
         * A null lastSeek is stored as 0, so recordView always receives a number.
         */
        fun newIntent(context: Context, content: OfflineContent, type: Int): Intent =
            Intent(context, ExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT_ID", content.id)
                .putExtra("PARAM_NAME", content.name)
                .putExtra("PARAM_URL", content.url)
                .putExtra("PARAM_KEY", content.vidKey)
                .putExtra("PARAM_LAST_SEEK", content.lastSeek ?: 0L)
                .putExtra("PARAM_TYPE", type)
                .putExtra("PARAM_COURSE_ID", content.courseId)
                .putExtra("PARAM_CONTENT_TYPE", content.type)
    }
}
