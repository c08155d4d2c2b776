package co.valmera.app.ui.common.utils.callbacks

/**
 * The answer to a confirmation dialog.
 */
interface ConfirmListener {
    fun onCancel()

    fun onConfirm()
}
