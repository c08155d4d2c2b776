package co.valmera.app.ui.common.utils.callbacks

/**
 * The answer to a ConfirmDialog. Implement either pair: onCancel/onConfirm fall back to
 * onCancelConfirmed/onDownloadConfirmed.
 */
interface ConfirmListener {
    fun onCancelConfirmed() {}
    fun onDownloadConfirmed() {}
    fun onCancel() = onCancelConfirmed()
    fun onConfirm() = onDownloadConfirmed()
}
