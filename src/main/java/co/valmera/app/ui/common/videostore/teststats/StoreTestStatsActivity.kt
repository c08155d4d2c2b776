package co.valmera.app.ui.common.videostore.teststats

import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * A course test's results (plain form): shows the test it was opened for.
 */
class StoreTestStatsActivity : ExtrasScreenActivity() {
    /**
     * Falls back to a fixed title when the caller passes no test name.
     */
    override val screenTitle get() = intent.getStringExtra("PARAM_TEST_NAME") ?: "Test stats"
}
