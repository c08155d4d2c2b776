// Stand-in for Fast Android Networking's ANError (library not served): why a request failed.
package com.androidnetworking.error

class ANError(message: String?, cause: Throwable? = null) : Exception(message, cause)
