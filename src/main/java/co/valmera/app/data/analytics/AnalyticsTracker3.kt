package co.valmera.app.data.analytics

import android.content.Context
import timber.log.Timber

/**
 * Profile screens' analytics: each event is a map with an ACTION and the id of the profile's user; events are
 * written to the log (no analytics service here).
 */
class AnalyticsTracker3 {

    fun track(context: Context, properties: Map<String, Any>, userId: Int) {
        val event = HashMap(properties)
        if (userId != -1) event["userId"] = userId
        Timber.d("analytics %s", event)
    }

    companion object {
        val instance = AnalyticsTracker3()
        val tracker = instance

        fun logEvent(context: Context, properties: Map<String, Any>, userId: Int) = instance.track(context, properties, userId)
        fun trackEvent(context: Context, properties: Map<String, Any>, userId: Int) = instance.track(context, properties, userId)
        fun track(context: Context, properties: Map<String, Any>, userId: Int) = instance.track(context, properties, userId)
    }
}
