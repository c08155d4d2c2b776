// Stand-in for UXCam's UXCam (session recording; the SDK is not served): keeps the key it was started with, the
// user identity, the user properties and the events logged, so tests can read them. Records no session.
package com.uxcam

object UXCam {
    var appKey: String? = null
        private set
    var userIdentity: String? = null
        private set
    val userProperties = HashMap<String, Any>()
    val events = ArrayList<Pair<String, Map<String, Any>?>>()

    fun startWithKey(key: String) {
        appKey = key
    }

    fun setUserIdentity(identity: String) {
        userIdentity = identity
    }

    fun setUserProperty(name: String, value: Int) {
        userProperties[name] = value
    }

    fun setUserProperty(name: String, value: String) {
        userProperties[name] = value
    }

    fun logEvent(eventName: String, properties: Map<String, Any>?) {
        events.add(eventName to properties?.let { HashMap(it) })
    }
}
