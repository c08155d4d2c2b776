/*
 * Wraps the UXCam SDK. startUxCam starts recording with the fixed app key, and setUserProperties
 * tags the session with the user's id, type, sign-up count and premium status from the private
 * preferences file, plus org code and id from resources. logUxCamEvent forwards a named event with
 * an optional attribute map.
 */
package co.valmera.app.data.analytics.uxcam

import android.content.Context

import co.april2019.bgt.R

import com.uxcam.UXCam

import java.util.HashMap

import javax.inject.Inject

class UxCamHelper @Inject constructor() {

    private val appKey: String = "YOUR_UXCAM_APP_KEY"

    fun startUxCam() {
        UXCam.startWithKey(appKey)
    }

    fun setUserProperties(ctx: Context) {
        // Private mode, matching the preferences file the Facebook helper reads.
        val preferences = ctx.getSharedPreferences("valmera_pref",Context.MODE_PRIVATE)
        // The identity is the user id as text, so with no stored id every such session is
        // identified as "-1".
        UXCam.setUserIdentity(preferences.getInt("PREF_KEY_CURRENT_USER_ID",-1).toString())

        UXCam.setUserProperty("User_ID",preferences.getInt("PREF_KEY_CURRENT_USER_ID",-1))
        UXCam.setUserProperty("ORG_CODE",ctx.resources.getString(R.string.valmera_org_code))
        UXCam.setUserProperty("SIGNED_UP_COUNT",preferences.getInt("PREF_KEY_SIGNED_UP_COUNT",-1))
        UXCam.setUserProperty("USER_TYPE",preferences.getInt("PREF_KEY_CURRENT_USER_TYPE",-1))
        UXCam.setUserProperty("PREMIUM_STATUS",preferences.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS",-1))
        UXCam.setUserProperty("ORG_ID",ctx.resources.getString(R.string.valmera_org_id))
    }

    fun logUxCamEvent(eventName: String, map: HashMap<String, Any>?) {
        UXCam.logEvent(eventName, map)
    }
}
