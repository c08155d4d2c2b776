package co.valmera.app.data.model.chatV2.events

/** "message": a message added, read or deleted in a conversation (also the server's acknowledgement). */
class MessageSocketEvent(
    var type: String? = null,
    var conversationId: Int? = null,
    var messageId: Int? = null,
    var mik: String? = null,
    var senderId: Int? = null,
    var messageDetails: MessageDetails? = null
) : BaseSocketEvent() {
    /**
     * The message itself, with the same kinds of fields as MessageV2: type, text, and attachment
     * url and type. Members the event leaves out stay null.
     */
    class MessageDetails(
        var type: Int? = null,
        var message: String? = null,
        var attachmentUrl: String? = null,
        var attachmentType: String? = null
    )
}

/** "typing": someone is typing in a conversation. */
class TypingSocketEvent(var conversationId: Int? = null, var userName: String? = null) : BaseSocketEvent()

/** "online": a user came online or went offline. */
class OnlineOfflineSocketEvent(var userId: Int? = null, var isOnline: Boolean = false) : BaseSocketEvent()

/** "conversation": a conversation was created or changed. */
class ConversationSocketEvent(var type: String? = null, var conversationId: Int? = null) : BaseSocketEvent()

/** "global": an app-wide event with its own context. */
class GlobalSocketEvent(var type: String? = null, var context: Any? = null) : BaseSocketEvent()
