/*
 * Turns UI actions from the notification panel, home, batch, payments and enquiry screens into
 * CleverTap events. Each public method writes a fixed ACTION string into a properties map and
 * passes it to sendEvent with a group name such as "BATCH BASE" or "PAYMENTS". sendEvent merges in
 * the user properties, adds LAST_ACTION from ValmeraApplication.lastAnalyticsAction, sends a
 * Survicate event, and then stores the current ACTION back into lastAnalyticsAction before pushing
 * to CleverTap. Maps passed in by callers are changed in place, so a map reused across calls keeps
 * the ACTION, user properties and LAST_ACTION from earlier calls. Any Exception raised inside
 * sendEvent is caught and dropped.
 */
package co.valmera.app.data.analytics

import android.content.Context

import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AnalyticsManager

import timber.log.Timber as Log

/**
 * Central analytics tracker — provides a method for each analytics event.
 *
 * Every event is enriched with:
 * - the user properties from UserPropertiesHelper
 * - LAST_ACTION continuity chain
 */
object AnalyticsTracker {

    // ==================== NOTIFICATION PANEL ====================

    fun onNotificationSend(ctx: Context, properties: HashMap<String, Any>) {
        // The caller's map is changed directly, and any ACTION already in it is replaced; the same
        // pattern holds for every tracker method below that takes a map.
        properties["ACTION"] = "NOTIFICATION SEND"
        // The first argument is the CleverTap event name, and ACTION tells the actions within it
        // apart, so every method in this section reports under one event.
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onNotificationEdit(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "NOTIFICATION EDIT"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onNotificationDelete(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "NOTIFICATION DELETE"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onLandingListItem(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "LANDING LIST ITEM"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onScheduleForLater(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "SCHEDULE FOR LATER"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onSelectLandingScreen(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "SELECT LANDING SCREEN"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onAddImage(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ADD IMAGE"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onNotificationPanelTabs(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "NOTIFICATION PANEL TABS"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onMarkNotificationUnread(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "MARK NOTIFICATION UNREAD"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onCreateNotificationFab(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "CREATE NOTIFICATION FAB"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onAddRecipientsIcon(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ADD RECIPIENTS ICON"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onNotificationSendSms(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "NOTIFICATION SEND SMS"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    fun onNotificationIconClick(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "NOTIFICATION ICON CLICK"
        sendEvent("NOTIFICATION PANEL", properties, ctx)
    }

    // ==================== APP (WL) BASE ====================

    fun onSignedUp(ctx: Context) {
        // Callers pass no map here, so a fresh one is built and no caller state is touched.
        val properties = HashMap<String, Any>()
        properties["ACTION"] = "Signed up"
        sendEvent("WL APP BASE", properties, ctx)
    }

    fun onWlAppBaseAction(ctx: Context, action: String) {
        val properties = HashMap<String, Any>()
        // The caller's string is used verbatim as ACTION, and so also as the Survicate event name
        // and the next LAST_ACTION.
        properties["ACTION"] = action
        sendEvent("WL APP BASE", properties, ctx)
    }

    fun onHomeHamburgerClick(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "HOME HAMBURGER CLICK"
        // These home actions go under "APP BASE", while onSignedUp and onWlAppBaseAction in the
        // same section use "WL APP BASE"; dashboards keyed on the event name see them apart.
        sendEvent("APP BASE", properties, ctx)
    }

    fun onHomeBottomTabClick(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "HOME BOTTOM TAB CLICK"
        sendEvent("APP BASE", properties, ctx)
    }

    fun onHomeFabClick(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "HOME FAB CLICK"
        sendEvent("APP BASE", properties, ctx)
    }

    fun onPushNotification(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "PUSH NOTIFICATION"
        // Push notifications report under "APP UTILS", a group no other method here uses.
        sendEvent("APP UTILS", properties, ctx)
    }

    // ==================== BATCH BASE ====================

    fun onOpenBatch(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "OPEN BATCH"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onBatchTabs(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "BATCH TABS"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onMarkAttendance(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "MARK ATTENDANCE"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onAddStudent(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ADD STUDENT"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onAddStudyMaterial(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ADD STUDY MATERIAL"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onBatchSettings(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "BATCH SETTINGS"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onAddFaculty(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ADD FACULTY"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onEditBatchDetails(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "EDIT BATCH DETAILS"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onEditBatchTimings(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "EDIT BATCH TIMINGS"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onDuplicateBatch(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "DUPLICATE BATCH"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onReorderBatchTabs(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "REORDER BATCH TABS"
        sendEvent("BATCH BASE", properties, ctx)
    }

    fun onDeleteBatch(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "DELETE BATCH"
        sendEvent("BATCH BASE", properties, ctx)
    }

    // ==================== PAYMENTS ====================

    fun onPaymentAttempt(ctx: Context, properties: HashMap<String, Any>) {
        // This ACTION is the only one sendEvent checks for: its Survicate event name gets the
        // map's paymentStatus appended.
        properties["ACTION"] = "PAYMENT ATTEMPT"
        sendEvent("PAYMENTS", properties, ctx)
    }

    fun onPaymentTabs(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "PAYMENT TABS"
        sendEvent("PAYMENTS", properties, ctx)
    }

    fun onTransactionClick(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "TRANSACTION CLICK"
        sendEvent("PAYMENTS", properties, ctx)
    }

    fun onPaymentsFilter(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "PAYMENTS FILTER"
        sendEvent("PAYMENTS", properties, ctx)
    }

    fun onEditTransactions(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "EDIT TRANSACTIONS"
        sendEvent("PAYMENTS", properties, ctx)
    }

    fun onRecordPayment(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "RECORD PAYMENT"
        sendEvent("PAYMENTS", properties, ctx)
    }

    fun onSendReminder(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "SEND REMINDER"
        sendEvent("PAYMENTS", properties, ctx)
    }

    fun onPaymentSettings(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "PAYMENT SETTINGS"
        sendEvent("PAYMENTS", properties, ctx)
    }

    fun onAddPaymentRecord(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ADD PAYMENT RECORD"
        sendEvent("PAYMENTS", properties, ctx)
    }

    // ==================== ENQUIRY ====================

    fun onEnquiryItemClick(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ENQUIRY ITEM CLICK"
        sendEvent("ENQUIRY", properties, ctx)
    }

    fun onEnquiryItemSelect(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ENQUIRY ITEM SELECT"
        sendEvent("ENQUIRY", properties, ctx)
    }

    fun onEnquiryUtils(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ENQUIRY UTILS"
        sendEvent("ENQUIRY", properties, ctx)
    }

    fun onEnquirySortSelect(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ENQUIRY SORT SELECT"
        sendEvent("ENQUIRY", properties, ctx)
    }

    fun onEnquiryFilterSelect(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ENQUIRY FILTER SELECT"
        sendEvent("ENQUIRY", properties, ctx)
    }

    fun onEnquiryFilterSelectUtils(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ENQUIRY FILTER SELECT UTILS"
        sendEvent("ENQUIRY", properties, ctx)
    }

    fun onEnquiryCaretakerAdd(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ENQUIRY CARETAKER ADD"
        sendEvent("ENQUIRY", properties, ctx)
    }

    // ==================== GROWTH NAV ====================

    fun onGrowthNavClick(ctx: Context, properties: HashMap<String, Any>) {
        // Unlike the upper-case actions above, this ACTION is mixed case, and it goes under "WL
        // APP BASE" rather than a group of its own.
        properties["ACTION"] = "Growth nav click"
        sendEvent("WL APP BASE", properties, ctx)
    }

    // ==================== GENERAL ====================

    fun sendWlAppBase(ctx: Context, properties: HashMap<String, Any>) {
        // No ACTION is set here, so the caller must supply one. If it is missing,
        // properties["ACTION"].toString() yields "null", which then becomes both the Survicate
        // event name and the stored last action.
        sendEvent("WL APP BASE", properties, ctx)
    }

    /**
     * Core send method. Enriches with user properties and LAST_ACTION, then sends to CleverTap and logs it.
     */
    private fun sendEvent(eventName: String, properties: HashMap<String, Any>, ctx: Context) {
        try {
            // If this throws, the catch below skips the rest of the method. Nothing is pushed, and
            // lastAnalyticsAction keeps its old value.
            val userProps = UserPropertiesHelper.getUserProperties(ctx)
            // User properties are merged after the caller set ACTION, so a key of the same name
            // among them would replace the caller's value.
            properties.putAll(userProps)
            // This is read before the update below, so LAST_ACTION holds the previous event's
            // ACTION. For example, OPEN BATCH followed by BATCH TABS sends LAST_ACTION "OPEN
            // BATCH" with the second event. The value is shared with CleverTapChatEvents and
            // HomeAnalytics, so one chain spans all three.
            properties["LAST_ACTION"] = ValmeraApplication.lastAnalyticsAction
            // Worked example: ACTION "PAYMENT ATTEMPT" with paymentStatus "FAILED" sends the
            // Survicate event "PAYMENT ATTEMPT_FAILED". With no paymentStatus in the map, the
            // template gives "PAYMENT ATTEMPT_null".
            if (properties["ACTION"].toString() == "PAYMENT ATTEMPT") {
                UserPropertiesHelper.sendSurvicateEvent(
                    "${properties["ACTION"]}_${properties["paymentStatus"]}"
                )
            } else {
                // Every other action is sent to Survicate under its ACTION string as is.
                UserPropertiesHelper.sendSurvicateEvent(properties["ACTION"].toString())
            }

            // This update comes after LAST_ACTION has been read and before the push. So when
            // getCleverTapApi returns null and nothing is pushed, the chain still moves on to this
            // action.
            ValmeraApplication.lastAnalyticsAction = properties["ACTION"].toString()
            // The safe call skips the push when no CleverTap instance is returned. No error is
            // raised, and the log line below still runs.
            AnalyticsManager.getInstance().getCleverTapApi(ctx)?.pushEvent(eventName, properties)
            // Timber is imported under the alias Log; this verbose entry prints the whole enriched
            // map, user properties included.
            Log.v("CLEVERTAP Logged $eventName --> $properties")
        } catch (e: Exception) {
            // Analytics failures are ignored
        }
    }

    // The form callers use for the general send (sendWlAppBase), with maps typed nullable;
    // null keys and values are left out.
    fun trackEvent(ctx: Context, properties: Map<out String?, Any?>) {
        // A new map is built, so the caller's map is never changed, unlike the tracker methods
        // above.
        val event = HashMap<String, Any>()
        // Example: {"screen" to "home", "tab" to null, null to 3} becomes {"screen"="home"}.
        // Nothing adds ACTION, so callers must include it themselves.
        properties.forEach { (key, value) -> if (key != null && value != null) event[key] = value }
        // Goes through sendWlAppBase, so every event tracked this way is reported under "WL APP
        // BASE".
        sendWlAppBase(ctx, event)
    }
}
