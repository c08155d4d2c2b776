package co.valmera.app.ui.common.jwplayer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ui.common.utils.ViewUtils

/**
 * The JW Player video player in its plainest form: shows the extras it was started with.
 */
class JWPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewUtils.extrasView(this))
    }
}
