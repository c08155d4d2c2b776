/*
 * Creates Facebook App Events loggers and stamps each event bundle with the user's id and type,
 * read from the private "valmera_pref" file, and the org id, read from string resources.
 */
package co.valmera.app.data.analytics.facebook

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import co.april2019.bgt.R

import com.facebook.appevents.AppEventsLogger

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FacebookEventParams @Inject constructor() {

   fun newLogger(context: Context): AppEventsLogger {
        return AppEventsLogger.newLogger(context)
    }

    fun addUserParams(context: Context, params: Bundle): Bundle{
        val prefs: SharedPreferences = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        // A missing preference gives -1, so an unset user is sent as userId -1 rather than left
        // out.
        params.putInt("userId", prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        params.putInt("userType", prefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        params.putString("orgId",context.resources.getString(R.string.valmera_org_id))
        // Returns the same bundle it received, changed in place; any existing userId, userType or
        // orgId entry is overwritten.
        return params
    }


}
