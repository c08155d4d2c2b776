package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.ui.common.utils.ViewUtils

/**
 * The offline video player in its plainest form: shows the extras it was started with.
 */
class ExoPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewUtils.extrasView(this))
    }

    companion object {
        /** Plays [content] (a stored or streamed recording); [type] is the source kind. */
        fun newIntent(context: Context, content: OfflineContent, type: Int): Intent =
            Intent(context, ExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT", content)
                .putExtra("PARAM_TYPE", type)
    }
}
