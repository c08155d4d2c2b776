package co.valmera.app.data.model.jwplayer

/**
 * A help video offered on a screen: where it shows ([type]) and the text of its button.
 */
data class HelpVideoData(
    var type: String? = null,
    var buttonText: String? = null,
    var url: String? = null
)
