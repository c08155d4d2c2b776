package co.valmera.app.ui.common.offline.download

import android.os.Bundle
import co.april2019.bgt.R
import co.valmera.app.ui.base.BaseActivity

/**
 * The user's downloads, opened from the store's retry layout when there is no network. The offline store has no
 * content in this slice, so it shows the empty state.
 */
class OfflineDownloadActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_download)
    }
}
