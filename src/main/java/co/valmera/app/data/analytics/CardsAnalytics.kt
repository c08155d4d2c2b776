package co.valmera.app.data.analytics

import android.content.Context

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.utils.AnalyticsManager
import com.google.gson.Gson

/**
 * Analytics tracker of the server-driven cards and the store:
 * - DYNAMIC CARDS: a tap on a card, with its position (-1 outside a list), its title or card type,
 *   and the cta and deeplink it opens (as JSON), each when given
 * - STORE: a store tab selected
 *
 * Every event is enriched like the other trackers (user properties, LAST_ACTION) and sent to CleverTap.
 */
object CardsAnalytics {

    /**
     * Sends one "DYNAMIC CARDS" event. The POSITION key is always set, while CARD, CTA and
     * DEEPLINK are sent only when their value is not null.
     */
    fun trackCardClick(context: Context, position: Int, title: String?, cta: Any?, deeplink: DeeplinkModel?) {
        val properties = HashMap<String, Any>()
        properties["ACTION"] = "Card Click"
        properties["POSITION"] = position
        title?.let { properties["CARD"] = it }
        // The cta is sent as its JSON text, so an object of any type becomes one flat string
        // property.
        cta?.let { properties["CTA"] = Gson().toJson(it) }
        deeplink?.let { properties["DEEPLINK"] = Gson().toJson(it) }
        sendEvent("DYNAMIC CARDS", properties, context)
    }

    /** The caller puts the tab's values in the map (tabName, tabCategory); the map is changed in place. */
    fun trackStoreTabSelected(context: Context, properties: HashMap<String, Any>) {
        properties["ACTION"] = "Store Tab Selected"
        sendEvent("STORE", properties, context)
    }

    private fun sendEvent(eventName: String, properties: HashMap<String, Any>, ctx: Context) {
        try {
            // User properties are added after the event's own keys, so on a shared key the user
            // value wins.
            properties.putAll(UserPropertiesHelper.getUserProperties(ctx))
            // LAST_ACTION holds the previous event's ACTION. It is read here, before it is
            // overwritten below.
            properties["LAST_ACTION"] = ValmeraApplication.lastAnalyticsAction
            UserPropertiesHelper.sendSurvicateEvent(properties["ACTION"].toString())

            // This is updated before the push, so the chain advances even when no CleverTap
            // instance is returned.
            ValmeraApplication.lastAnalyticsAction = properties["ACTION"].toString()
            AnalyticsManager.getInstance().getCleverTapApi(ctx)?.pushEvent(eventName, properties)
        } catch (e: Exception) {
            // Analytics failures are ignored
        }
    }
}
