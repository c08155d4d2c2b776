// Stand-in for the UXCam SDK (not served): session analytics. Keeps the session's key, user and events in memory.
package com.uxcam

object UXCam {
    var appKey: String? = null
    var identity: String? = null
        private set
    val userProperties = mutableMapOf<String, Any?>()
    val events = mutableListOf<Pair<String, Map<String, Any>?>>()

    @JvmStatic
    fun startWithKey(key: String) {
        appKey = key
    }

    @JvmStatic
    fun setUserIdentity(identity: String) {
        this.identity = identity
    }

    @JvmStatic
    fun setUserProperty(name: String, value: Any?) {
        userProperties[name] = value
    }

    @JvmStatic
    fun logEvent(name: String, properties: Map<String, Any>?) {
        events += name to properties
    }
}
