package co.valmera.app.ui.common.utils.callbacks

/**
 * The answer to a ConfirmDialog.
 */
interface ConfirmListener {
    /**
     * Both answers default to doing nothing, so a listener overrides only what it needs.
     */
    fun onCancel() {}
    fun onConfirm() {}
}
