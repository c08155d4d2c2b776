package co.valmera.app.data.model.dynamiccards.webview

/**
 * A web-view card's content; height is the measured height of its page (issue 5 adds the rest).
 */
class WebViewModel(
    var height: Int? = null
)
