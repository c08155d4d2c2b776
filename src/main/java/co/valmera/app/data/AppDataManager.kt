/*
 * Hands the injected user prefs, API, attachment and content helpers to DataManager, and its
 * onDataReady override calls clearUtmData.
 */
package co.valmera.app.data

import android.content.Context
import co.valmera.app.data.db.chat.MessageAttachmentHelper
import co.valmera.app.data.db.offlinePlayer.ContentHelper
import co.valmera.app.data.network.ApiHelper
import co.valmera.app.data.prefs.UserPrefs
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppDataManager @Inject constructor(
    private val mContext: Context, mPreferencesHelper: UserPrefs,
    mApiHelper: ApiHelper,
    messageAttachmentHelper: MessageAttachmentHelper, contentHelper: ContentHelper,
) : DataManager(mPreferencesHelper, mApiHelper, messageAttachmentHelper, contentHelper) {

    override fun onDataReady() {
        clearUtmData()
    }
}
