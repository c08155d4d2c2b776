package co.valmera.app.data.model.chatV2

/**
 * One reason a conversation or user can be reported for.
 */
data class ReportAbuseType(var id: Int? = null, var text: String? = null)
