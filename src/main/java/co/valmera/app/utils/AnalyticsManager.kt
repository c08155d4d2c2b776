package co.valmera.app.utils

import android.content.Context
import com.clevertap.android.sdk.CleverTapAPI

/**
 * The app's one access point to CleverTap, which the analytics trackers push their events to.
 */
class AnalyticsManager private constructor() {

    /**
     * The application context is passed so the SDK never holds an Activity; the result is nullable
     * and callers must allow for null.
     */
    fun getCleverTapApi(ctx: Context): CleverTapAPI? = CleverTapAPI.getDefaultInstance(ctx.applicationContext)

    companion object {
        private val instance = AnalyticsManager()

        @JvmStatic
        fun getInstance(): AnalyticsManager = instance
    }
}
