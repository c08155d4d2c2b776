package co.valmera.app.ui.launcher

import android.os.Bundle
import android.widget.FrameLayout
import co.april2019.bgt.R
import co.valmera.app.ui.base.BaseActivity

/**
 * A plain host for a screen, sheet or dialog whose own host is outside this slice.
 */
class HostActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is made in code under R.id.container, so fragments placed in that id land
        // in this view.
        setContentView(FrameLayout(this).apply { id = R.id.container })
    }
}
