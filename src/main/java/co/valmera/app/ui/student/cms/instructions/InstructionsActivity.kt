package co.valmera.app.ui.student.cms.instructions

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ui.common.utils.ViewUtils

/**
 * A test's instructions in its plainest form: shows the extras it was started with.
 */
class InstructionsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewUtils.extrasView(this))
    }
}
