package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.utils.ViewUtils

/**
 * The streamed video player in its plainest form: shows the extras it was started with.
 */
class OnlineExoPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewUtils.extrasView(this))
    }

    companion object {
        /** Streams [content]; [type] is the source kind. */
        fun newIntent(context: Context, content: ContentBaseModel, type: Int): Intent =
            Intent(context, OnlineExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT", content)
                .putExtra("PARAM_TYPE", type)
    }
}
