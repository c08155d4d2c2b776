// Stand-in for SurveyMonkey's survey fetch task (SurveyMonkey Android SDK, not served; obfuscated name kept as
// called): GETs a survey url off the main thread and hands its JSON (or null on failure) to f on the main thread.
package com.surveymonkey.surveymonkeyandroidsdk.a

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

abstract class c_2 {

    abstract fun f(jsonObject: JSONObject?)

    fun execute(vararg urls: String) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val json = try {
                val connection = URL(urls[0]).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode == 200) JSONObject(connection.inputStream.bufferedReader().use { it.readText() }) else null
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            }
            main.post { f(json) }
        }.start()
    }
}
