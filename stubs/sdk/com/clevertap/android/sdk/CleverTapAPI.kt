// Stand-in for CleverTap's CleverTapAPI (the SDK is not served at the version the app calls): one instance per
// app that keeps the events pushed to it, in order, so tests can read them.
package com.clevertap.android.sdk

import android.content.Context

class CleverTapAPI private constructor() {

    /** The events pushed so far: name and a copy of the properties. */
    val events = ArrayList<Pair<String, Map<String, Any?>>>()

    fun pushEvent(eventName: String, eventActions: Map<String, Any?>) {
        events.add(eventName to HashMap(eventActions))
    }

    companion object {
        private var defaultInstance: CleverTapAPI? = null

        @JvmStatic
        fun getDefaultInstance(context: Context): CleverTapAPI? {
            // Never null here, unlike CleverTap without account settings.
            return defaultInstance ?: CleverTapAPI().also { defaultInstance = it }
        }
    }
}
