package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * The player of hosted streams (plain form): shows the content it was opened with; Done returns RESULT_OK with the
 * sampling extras; closing records the view (time open, the position it was opened at).
 */
class OnlineExoPlayerActivity : ExtrasScreenActivity() {
    /**
     * The title comes from the serialized content, or "Video" when it is missing.
     */
    override val screenTitle get() = (intent.getSerializableExtra("PARAM_CONTENT") as? ContentBaseModel)?.name ?: "Video"

    private val openedAt = SystemClock.uptimeMillis()

    /**
     * The same sampling result as the JW player.
     */
    override fun resultData(): Intent = JWPlayerActivity.samplingResult(intent)

    override fun onDestroy() {
        val model = intent.getSerializableExtra("PARAM_CONTENT") as? ContentBaseModel
        // The content is read again from the intent. The view is recorded only when finishing.
        if (isFinishing) JWPlayerActivity.recordView(this, model?.courseId, model?.id, model?.type, openedAt, model?.lastSeek)
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context, model: ContentBaseModel, type: Int): Intent =
            Intent(context, OnlineExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT", model)
                .putExtra("PARAM_TYPE", type)
                .putExtra("PARAM_URL", model.url)
                .putExtra("PARAM_CONTENT_ID", model.id)
                .putExtra("PARAM_COURSE_ID", model.courseId)
                .putExtra("PARAM_LAST_SEEK", model.lastSeek)
    }
}
