package co.valmera.app.ui.common.pdfview

import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * The document viewer (plain form): shows the document's url, name and description.
 */
class PdfViewerActivity : ExtrasScreenActivity() {
    /**
     * The title comes from PARAM_DOC_NAME, or "Document" when it is missing.
     */
    override val screenTitle get() = intent.getStringExtra("PARAM_DOC_NAME") ?: "Document"
}
