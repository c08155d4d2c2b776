package co.valmera.app.data.analytics

import android.content.Context

import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AnalyticsManager

/**
 * Analytics tracker of the user profile screens: pushes "USER PROFILE" events to CleverTap.
 *
 * Every event is enriched with the user properties from UserPropertiesHelper, the LAST_ACTION
 * continuity chain and the id of the user whose profile is shown (-1 when unknown). The caller's
 * map is copied, not changed.
 */
object UserProfileAnalytics {

    fun trackEvent(ctx: Context, properties: Map<String, Any?>, profileUserId: Int) {
        try {
            val event = HashMap<String, Any?>(properties)
            // User properties override caller keys of the same name, ACTION included.
            event.putAll(UserPropertiesHelper.getUserProperties(ctx))
            // This is set after the user properties, so the profile id and LAST_ACTION win over
            // same-named keys there.
            event["PROFILE USER ID"] = profileUserId
            event["LAST_ACTION"] = ValmeraApplication.lastAnalyticsAction
            // A map without ACTION sends and records the text "null".
            UserPropertiesHelper.sendSurvicateEvent(event["ACTION"].toString())

            ValmeraApplication.lastAnalyticsAction = event["ACTION"].toString()
            AnalyticsManager.getInstance().getCleverTapApi(ctx)?.pushEvent("USER PROFILE", event)
        } catch (e: Exception) {
            // Analytics failures are ignored
        }
    }
}
