/*
 * Builds the user property map that the analytics trackers merge into their events, and forwards
 * action names to Survicate. getUserProperties reads org identifiers from string resources and
 * user fields from the private "valmera_pref" preferences.
 */
package co.valmera.app.data.analytics

import android.content.Context
import android.content.SharedPreferences
import co.april2019.bgt.R
import co.valmera.app.ui.common.utils.ViewUtils

object UserPropertiesHelper {

    /**
     * Builds a fresh map per call from the "valmera_pref" file; missing ints default to -1 and
     * missing date strings to "".
     */
    fun getUserProperties(ctx: Context): HashMap<String, Any> {

        val sharedPreferences: SharedPreferences = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)

        val properties: HashMap<String, Any> = hashMapOf(
                "ORG ID" to ctx.resources.getString(R.string.valmera_org_id),
                "ORG CODE" to ctx.resources.getString(R.string.valmera_org_code),
                "USER TYPE" to sharedPreferences.getInt("PREF_KEY_CURRENT_USER_TYPE", -1),
                "PREMIUM STATUS" to sharedPreferences.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1),
                "ORG CREATED DATE" to (sharedPreferences.getString("PREF_KEY_ORG_CREATED_DATE", null) ?: ""),
                "USER CREATED DATE" to (sharedPreferences.getString("PREF_KEY_USER_CREATED_DATE", null) ?: ""),
                "APP USAGE START DATE" to (sharedPreferences.getString("PREF_KEY_APP_USAGE_START_DATE", null) ?: ""),
                "SIGNED UP COUNT" to sharedPreferences.getInt("PREF_KEY_SIGNED_UP_COUNT", -1)
        )

        // USER ID is added only when ViewUtils.isGuestUser rejects the stored user type, and a
        // missing type is passed to it as -1.
        if (!ViewUtils.isGuestUser(sharedPreferences.getInt(
                        "PREF_KEY_CURRENT_USER_TYPE",
                        -1
                ))) {

            // A missing id still adds the key, with the value -1.
            properties["USER ID"] = sharedPreferences.getInt("PREF_KEY_CURRENT_USER_ID", -1)
        }

        return properties
    }

    fun sendSurvicateEvent(eventName: String) {
        // Passes the event name straight to the Survicate surveys SDK; the shown callers pass
        // their ACTION value.
        com.survicate.surveys.f.Az(eventName)
    }
}
