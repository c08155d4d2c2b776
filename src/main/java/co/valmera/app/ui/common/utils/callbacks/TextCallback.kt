package co.valmera.app.ui.common.utils.callbacks

/** The two answers of a text-input dialog, with the text entered. */
interface TextCallback {
    /**
     * Cancel also receives the text entered.
     */
    fun onCancelClicked(text: String)
    fun onOkClicked(text: String)
}
