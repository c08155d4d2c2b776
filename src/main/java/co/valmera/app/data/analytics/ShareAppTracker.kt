package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.AnalyticsManager
import timber.log.Timber as Logger

object ShareAppTracker {

    /**
     * Mutates the caller's map: user properties, LAST_ACTION are added in place; any exception is
     * swallowed so tracking never disrupts the caller.
     */
    fun shareApp(properties: HashMap<String, Any?>, ctx: Context) {

        try {

            properties.putAll(UserPropertiesHelper.getUserProperties(ctx))
            // Read the previous action before the update below overwrites it; swapping the order would
            // report the current action as its own predecessor.
            properties["LAST_ACTION"] = ValmeraApplication.lastAnalyticsAction
            UserPropertiesHelper.sendSurvicateEvent(properties["ACTION"].toString())

            ValmeraApplication.lastAnalyticsAction = properties["ACTION"].toString()

            // Nothing is pushed when no CleverTap instance is returned.
            AnalyticsManager.getInstance().getCleverTapApi(ctx)?.pushEvent("SHARE APP", properties)
            Logger.v("CLEVERTAP Logged SHARE APP --> $properties")

        } catch (e: Exception) {}
    }
}
