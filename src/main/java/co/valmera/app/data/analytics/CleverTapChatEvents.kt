package co.valmera.app.data.analytics

import android.content.Context

import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AnalyticsManager

/**
 * Chat-specific CleverTap events.
 *
 * All chat events go under the single "CHAT" CleverTap event with an ACTION property
 * to differentiate between chat actions, plus optional ChatId and ChatType.
 *
 * Usage:
 *   CleverTapChatEvents.logChatAction(ctx, "One on one chat initiate")
 */
object CleverTapChatEvents {

    // ========== ACTION CONSTANTS ==========
    val chatStarted = "Chat started"
    val voiceNoteSend = "Voice note send"
    val chatInitiate = "Chat initiate"
    val oneOnOneChatInitiate = "One on one chat initiate"
    val oneOnOneChatStarted = "One on one chat started"
    val customGroupCreateClick = "Custom Group create click"
    val customGroupCreated = "Custom Group created"
    val broadcastClick = "Start a broadcast click"
    val broadcastMessageSent = "Broadcast message sent"
    val multiBatchAnnouncementClick = "Multi batch announcement click"
    val multiBatchAnnouncementSend = "Multi batch announcement send"
    val studentGroupsClick = "Student Groups click"
    val groupStudyDeleteClick = "Group study delete click"
    val groupStudyDeleted = "Group study deleted"
    val groupLeaveClick = "Group leave click"
    val groupLeft = "Group left"
    val groupStudyCreateClick = "Group study create click"
    val groupStudyCreated = "Group study created"

    // ========== LOG METHOD ==========

    /**
     * Log a chat action to CleverTap.
     * All calls go under "CHAT" event with ACTION property.
     * ChatId and ChatType are added when provided and not -1.
     *
     * @param context Context
     * @param action Action name, e.g. one of the constants above
     * @param chatType Chat type
     * @param chatId Chat ID
     */
    fun logChatAction(
        context: Context,
        action: String,
        chatType: Int? = null,
        chatId: Int? = null
    ) {
        val properties = HashMap<String, Any>()
        properties["ACTION"] = action

        // Skip ChatType and ChatId when null or -1
        if (chatType != null && chatType != -1) {
            // -1 is treated as "no value", the same as null; 0 and other negatives are still sent.
            // Both fields are stored as strings, so chatId 42 becomes "42".
            properties["ChatType"] = chatType.toString()
        }
        if (chatId != null && chatId != -1) {
            properties["ChatId"] = chatId.toString()
        }

        // A fresh map is built per call, so no keys carry over between chat events.
        sendChatEvent(properties, context)
    }

    // ========== SEND METHOD ==========

    fun sendChatEvent(properties: HashMap<String, Any>, ctx: Context) {
        // This is the same enrichment as AnalyticsTracker.sendEvent, without the logging or the
        // payment suffix. The caller's map must already hold ACTION and is changed in place. All
        // chat actions share the "CHAT" event name.
        try {
            val userProps = UserPropertiesHelper.getUserProperties(ctx)
            properties.putAll(userProps)
            // This is read before lastAnalyticsAction is updated below, continuing the chain
            // shared with the other trackers.
            properties["LAST_ACTION"] = ValmeraApplication.lastAnalyticsAction
            UserPropertiesHelper.sendSurvicateEvent(properties["ACTION"].toString())
            ValmeraApplication.lastAnalyticsAction = properties["ACTION"].toString()
            AnalyticsManager.getInstance().getCleverTapApi(ctx)?.pushEvent("CHAT", properties)
        } catch (e: Exception) {
            // Analytics failures are ignored
        }
    }
}
