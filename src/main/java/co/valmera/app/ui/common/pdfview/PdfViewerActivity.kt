package co.valmera.app.ui.common.pdfview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ui.common.utils.ViewUtils

/**
 * The PDF viewer in its plainest form: shows the extras it was started with.
 */
class PdfViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewUtils.extrasView(this))
    }
}
