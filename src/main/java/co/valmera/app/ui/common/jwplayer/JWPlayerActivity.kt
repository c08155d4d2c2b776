package co.valmera.app.ui.common.jwplayer

import android.content.Intent
import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * The video player (plain form): shows the video's extras; Done returns RESULT_OK with the sampling flag and
 * duration it was opened with (PARAM_SAMPLING_ENABLED, PARAM_SAMPLING_DURATION).
 */
class JWPlayerActivity : ExtrasScreenActivity() {
    override val screenTitle get() = intent.getStringExtra("PARAM_TITLE") ?: "Video"

    override fun resultData(): Intent = samplingResult(intent)

    companion object {
        /** The sampling extras of [from], as players hand them back. */
        fun samplingResult(from: Intent): Intent = Intent()
            .putExtra("PARAM_SAMPLING_ENABLED", from.getBooleanExtra("PARAM_SAMPLING_ENABLED", false))
            .putExtra("PARAM_SAMPLING_DURATION", from.extras?.get("PARAM_SAMPLING_DURATION") as? Long ?: 0L)
    }
}
