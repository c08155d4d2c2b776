// Stand-in for Fast Android Networking's DownloadListener (library not served).
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError

interface DownloadListener {
    fun onDownloadComplete()
    fun onError(anError: ANError)
}
