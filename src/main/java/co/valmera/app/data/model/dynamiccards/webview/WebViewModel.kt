package co.valmera.app.data.model.dynamiccards.webview

/** A web-view card: the page it shows and the measured height of that page. */
class WebViewModel(
    var height: Int? = null,
    var title: String? = null,
    var url: String? = null
)
