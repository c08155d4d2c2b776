package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * The player of saved (offline) videos (plain form): shows the video it was opened with.
 */
class ExoPlayerActivity : ExtrasScreenActivity() {
    override val screenTitle get() = intent.getStringExtra("PARAM_NAME") ?: "Video"

    companion object {
        fun newIntent(context: Context, content: OfflineContent, type: Int): Intent =
            Intent(context, ExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT_ID", content.id)
                .putExtra("PARAM_NAME", content.name)
                .putExtra("PARAM_URL", content.url)
                .putExtra("PARAM_KEY", content.vidKey)
                .putExtra("PARAM_LAST_SEEK", content.lastSeek)
                .putExtra("PARAM_TYPE", type)
    }
}
