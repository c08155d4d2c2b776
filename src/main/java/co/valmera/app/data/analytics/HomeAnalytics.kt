package co.valmera.app.data.analytics

import android.content.Context

import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AnalyticsManager

/**
 * Additional analytics tracker for modules not covered by AnalyticsTracker:
 * - HOME
 * - SIDE PANEL
 *
 * Every event is enriched with:
 * - the user properties from UserPropertiesHelper
 * - LAST_ACTION continuity chain
 *
 * Sends to CleverTap.
 */
object HomeAnalytics {

    // ==================== HOME ====================

    fun sendHomeEvent(properties: HashMap<String, Any>, ctx: Context) {
        // The caller must put ACTION in the map. The map is changed in place and pushed under
        // "HOME".
        try {
            // This is read inside the try, so a failure here drops only this one event.
            val userProps = UserPropertiesHelper.getUserProperties(ctx)
            // These are added after the caller's keys, so a user property replaces a caller value
            // with the same name.
            properties.putAll(userProps)
            // This is read before the update below, so LAST_ACTION names the event before this
            // one.
            properties["LAST_ACTION"] = ValmeraApplication.lastAnalyticsAction
            // If the map has no ACTION, the text "null" is both sent here and recorded as the last
            // action.
            UserPropertiesHelper.sendSurvicateEvent(properties["ACTION"].toString())

            ValmeraApplication.lastAnalyticsAction = properties["ACTION"].toString()
            AnalyticsManager.getInstance().getCleverTapApi(ctx)?.pushEvent("HOME", properties)
        } catch (e: Exception) {
            // Analytics failures are ignored
        }
    }

    // ==================== SIDE PANEL ====================

    /**
     * Track side panel item click.
     *
     * @param event Item name; " Click" is appended to form the ACTION
     * @param ctx Context
     */
    fun sendSidePanelEvent(event: String, ctx: Context) {
        // Any exception, including one from the user properties, loses only this event.
        try {
            val properties = HashMap<String, Any>()
            // For example, event "Batches" gives ACTION "Batches Click".
            properties["ACTION"] = "$event Click"

            val userProps = UserPropertiesHelper.getUserProperties(ctx)
            properties.putAll(userProps)
            properties["LAST_ACTION"] = ValmeraApplication.lastAnalyticsAction
            UserPropertiesHelper.sendSurvicateEvent(properties["ACTION"].toString())

            // This is updated before the push, so the chain advances even if no CleverTap instance
            // is returned.
            ValmeraApplication.lastAnalyticsAction = properties["ACTION"].toString()
            // Nothing is pushed when getCleverTapApi returns null, but the Survicate event above
            // has already been sent.
            AnalyticsManager.getInstance().getCleverTapApi(ctx)?.pushEvent("SIDE PANEL", properties)
        } catch (e: Exception) {
            // Analytics failures are ignored
        }
    }
}
