package co.valmera.app.ui.student.cms.instructions

import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * A native test's instructions (plain form): shows the test id; Done returns RESULT_OK.
 */
class InstructionsActivity : ExtrasScreenActivity() {
    /**
     * Only the title is this screen's own; the rest comes from ExtrasScreenActivity.
     */
    override val screenTitle get() = "Test instructions"
}
