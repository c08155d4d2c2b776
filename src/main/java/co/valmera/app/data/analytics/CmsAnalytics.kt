/*
 * Reports CMS test-assignment actions to CleverTap. Each public track method writes an ACTION
 * label into the caller's map and hands it to sendEvent under the group name "CMS BASE" or "CMS
 * CREATE". sendEvent merges in user properties, records the previous action as LAST_ACTION,
 * notifies Survicate and then updates the process-wide ValmeraApplication.lastAnalyticsAction, so
 * each call chains its action to the one before. The map passed in is changed in place and is not
 * copied.
 */
package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AnalyticsManager

object CmsAnalytics {
        /**
         * Merged user properties overwrite any matching keys already in the caller's map, because
         * putAll replaces values on duplicate keys.
         */
        private fun sendEvent(eventName: String, properties: HashMap<String, Any>, ctx: Context) {

            // Any Exception thrown here is caught and discarded, so a failure drops the event
            // silently instead of reaching the caller.
            try {
                properties.putAll(UserPropertiesHelper.getUserProperties(ctx))
                // Captured before the global is replaced below, so it names the previous action.
                properties["LAST_ACTION"] = ValmeraApplication.lastAnalyticsAction
                UserPropertiesHelper.sendSurvicateEvent(properties["ACTION"].toString())

                ValmeraApplication.lastAnalyticsAction = properties["ACTION"].toString()

                // When getCleverTapApi returns null, ?. skips the push, but the last-action global
                // has already moved on.
                AnalyticsManager.getInstance().getCleverTapApi(ctx)?.pushEvent(eventName, properties)
            } catch (e: Exception) {
            }

        }

    /**CMS_BASE*/
    fun trackAssignTest(ctx: Context, properties: HashMap<String, Any>) {
        // Overwrites any ACTION value the caller had already set.
        properties["ACTION"] = "ASSIGN TEST"
        sendEvent("CMS BASE", properties, ctx)
    }

    fun trackOpenTest(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "OPEN TEST"
        sendEvent("CMS BASE", properties, ctx)
    }

    /**CMS_CREATE*/
    fun trackTestType(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "TEST TYPE"
        sendEvent("CMS CREATE", properties, ctx)
    }

    fun trackAssignTo(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ASSIGN TO"
        sendEvent("CMS CREATE", properties, ctx)
    }

    fun trackAssignTestNext(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ASSIGN TEST NEXT"
        sendEvent("CMS CREATE", properties, ctx)
    }

    fun trackSelectChapter(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "SELECT CHAPTER"
        sendEvent("CMS CREATE", properties, ctx)
    }

    fun trackTopicPreview(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "TOPIC PREVIEW"
        sendEvent("CMS CREATE", properties, ctx)
    }

    fun trackTestAttempts(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "TEST ATTEMPTS"
        sendEvent("CMS CREATE", properties, ctx)
    }

    fun trackTestSmsNotification(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "TEST SMS NOTIFICATION"
        sendEvent("CMS CREATE", properties, ctx)
    }

    fun trackAssignTestComplete(ctx: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "ASSIGN TEST COMPLETE"
        sendEvent("CMS CREATE", properties, ctx)
    }
}
