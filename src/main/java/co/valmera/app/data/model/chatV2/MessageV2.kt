package co.valmera.app.data.model.chatV2

/**
 * A chat message as sent over the socket; type 2 carries an attachment.
 */
data class MessageV2(
    var conversationId: Int? = null,
    var messageIdentifierKey: String? = null,
    var messageType: Int = 0,
    var messageText: String? = null,
    var messageAttachmentUrl: String? = null,
    var messageAttachmentType: String? = null
)
