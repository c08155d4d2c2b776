package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder

/**
 * WEB_VIEW (card_web_view): a web page inside the list. Once the page has loaded, its height is reported through
 * updateHeight (the adapter stores it in the card and rebinds), and the row takes that height.
 */
class WebViewCardViewHolder(itemView: View, viewType: Int, mContext: Context, updateHeight: (Int, Int) -> Unit) :
    DynamicCardHolder(itemView, viewType, mContext) {

    /**
     * Looked up once. The same page view stays with the holder across binds.
     */
    private val webView: WebView = itemView.findViewById(R.id.web_view)
    /**
     * Kept so onPageFinished compares against the card bound now, not the one bound when the
     * client was set.
     */
    private var model: WebViewModel? = null

    init {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // contentHeight is scaled by the display density to give pixels. For example, 400
                // at density 2.5 gives 1000.
                val height = (view.contentHeight * view.resources.displayMetrics.density).toInt()
                // A zero height, a height equal to the stored one, or a detached holder reports
                // nothing. Without the equality check, each rebind could report the same height
                // again.
                if (height > 0 && height != model?.height && adapterPosition != RecyclerView.NO_POSITION) updateHeight(adapterPosition, height)
            }
        }
    }

    override fun bind(option: DynamicCardsModel) {
        model = option.data?.data as WebViewModel?
        setTitle(model?.title)
        // Before any height is stored, the page wraps its content.
        webView.layoutParams.height = model?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        webView.requestLayout()
        val url = model?.url
        // The page is not reloaded when this url is already shown, so the rebind after
        // updateHeight does not start another load.
        if (!url.isNullOrEmpty() && url != webView.url) webView.loadUrl(url)
    }
}
