package co.valmera.app.ui.common.offline.download

import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * The list of offline downloads (plain form).
 */
class OfflineDownloadActivity : ExtrasScreenActivity() {
    /**
     * A fixed title, whatever extras the screen was opened with.
     */
    override val screenTitle get() = "Offline downloads"
}
