package co.valmera.app.data.model.chatV2

/**
 * What the report sheet shows: its header and the reasons to pick from.
 */
data class ReportChatModel(
    var headerText: String? = null,
    var headerDescription: String? = null,
    var options: List<ReportAbuseType>? = null
)
