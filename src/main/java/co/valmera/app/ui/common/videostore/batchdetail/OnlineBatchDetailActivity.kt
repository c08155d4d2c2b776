package co.valmera.app.ui.common.videostore.batchdetail

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.ui.base.BaseActivity

/**
 * A course's (or an online batch's) detail screen, in its plainest form: shows the title its caller passes.
 * Extras: PARAM_COURSE_ID, PARAM_COURSE_NAME or PARAM_BATCH_NAME, PARAM_BATCH_CODE, PARAM_FOLDER_ID, PARAM_AMOUNT.
 */
class OnlineBatchDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("PARAM_COURSE_NAME") ?: intent.getStringExtra("PARAM_BATCH_NAME")
        setTitle(title)
        setContentView(TextView(this).apply {
            text = title
            textSize = 20f
            setPadding(32, 32, 32, 32)
        })
    }
}
