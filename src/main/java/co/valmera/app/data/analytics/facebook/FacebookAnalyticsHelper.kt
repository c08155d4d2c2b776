/*
 * Sends a named app event through the Facebook SDK logger, but only while
 * ValmeraApplication.facebookEnabled is true. Before sending, FacebookEventParams adds user and
 * org fields to the params, and any exception is logged at debug level and swallowed.
 */
package co.valmera.app.data.analytics.facebook

import android.content.Context
import android.os.Bundle
import android.util.Log

import co.valmera.app.ValmeraApplication

object FacebookAnalyticsHelper {
    /**
     * Read once, the first time this object is used, from the application instance; every later
     * call reuses it.
     */
    private var fbEventLogHelper: FacebookEventParams = (ValmeraApplication.context.applicationContext as ValmeraApplication).fbEventLogHelper

    fun logFacebookEvent(context: Context, eventName: String, params: Bundle?) {
        try {
            if(ValmeraApplication.facebookEnabled) {
                val logger = fbEventLogHelper.newLogger(context)
                // A null params is replaced with an empty Bundle, so the user and org fields are
                // still attached.
                if (params != null)
                    logger.logEvent(eventName, fbEventLogHelper.addUserParams(context, params))
                else
                    logger.logEvent(eventName, fbEventLogHelper.addUserParams(context, Bundle()))
            }
        } catch (e: Exception) {
            Log.d("FacebookAnalyticsEvents", e.message.toString())
        }
    }
}
