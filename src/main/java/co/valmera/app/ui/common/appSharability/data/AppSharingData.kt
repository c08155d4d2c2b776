package co.valmera.app.ui.common.appSharability.data

/**
 * What the app-sharing sheet shows: a direct image or a template card, texts, and up to three buttons (WhatsApp,
 * download, other apps), each present only when its emblem is set.
 */
class AppSharingData(
    var imageUrl: String? = null,
    var imageSize: Int? = null,
    var templateData: TemplateData? = null,
    var textColor: String? = null,
    var title: String? = null,
    var description: String? = null,
    var shareText: String? = null,
    var whatsAppEmblem: ShareEmblem? = null,
    var downloadEmblem: ShareEmblem? = null,
    var shareEmblem: ShareEmblem? = null,
    var eventData: ShareEventData? = null
)

/** One share button: label, icon URL and colours ("#RRGGBB"). */
class ShareEmblem(
    var title: String? = null,
    var icon: String? = null,
    var textColor: String? = null,
    var bgColor: String? = null,
    var borderColor: String? = null
)

/** The analytics of a share: its action and, for video shares, the properties to send as given. */
class ShareEventData(var action: String? = null, var properties: HashMap<String, Any?>? = null)
