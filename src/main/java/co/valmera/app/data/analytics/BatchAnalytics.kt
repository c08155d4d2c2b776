package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AnalyticsManager

object BatchAnalytics {
    /**
     * Same flow as the other trackers: enrich the caller's map in place, record the action, push
     * under "BATCH", and swallow any exception.
     */
    fun trackBatch(properties: HashMap<String, Any?>, ctx: Context) {

        try {
            properties.putAll(UserPropertiesHelper.getUserProperties(ctx))
            // Must precede the update of lastAnalyticsAction below so LAST_ACTION holds the prior action, not this one.
            properties["LAST_ACTION"] = ValmeraApplication.lastAnalyticsAction
            // A missing ACTION key becomes the string "null" via toString().
            UserPropertiesHelper.sendSurvicateEvent(properties["ACTION"].toString())

            ValmeraApplication.lastAnalyticsAction = properties["ACTION"].toString()
            AnalyticsManager.getInstance().getCleverTapApi(ctx)?.pushEvent("BATCH", properties)
        } catch (e: Exception) {}
    }
}
