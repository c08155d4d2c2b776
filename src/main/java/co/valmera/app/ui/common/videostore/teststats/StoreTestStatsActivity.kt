package co.valmera.app.ui.common.videostore.teststats

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ui.common.utils.ViewUtils

/**
 * A test's attempt statistics in its plainest form: shows the extras it was started with.
 */
class StoreTestStatsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewUtils.extrasView(this))
    }
}
