package co.valmera.app.ui.student.cms.web

import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * A web test (plain form): shows the test url; Done returns RESULT_OK.
 */
class CMSWebviewActivity : ExtrasScreenActivity() {
    /**
     * Only the title is this screen's own; the rest comes from ExtrasScreenActivity.
     */
    override val screenTitle get() = "Test"
}
