// Stand-in for SurveyMonkey's survey URL builder (SurveyMonkey Android SDK, not served; obfuscated name kept as
// called). Survey pages are answered by the backend stand-in at ServerSettings.apiBaseUrl under r/{hash}.
package com.surveymonkey.surveymonkeyandroidsdk.b

import co.valmera.app.data.network.ServerSettings
import org.json.JSONObject
import java.net.URLEncoder

object b_2 {
    /** The url of the survey [hash] carrying [params] as query parameters. */
    @JvmStatic
    fun i(hash: String, params: JSONObject): String {
        val query = params.keys().asSequence().map { it.toString() }.joinToString("&") {
            URLEncoder.encode(it, "UTF-8") + "=" + URLEncoder.encode(params.optString(it), "UTF-8")
        }
        return ServerSettings.apiBaseUrl + "r/" + URLEncoder.encode(hash, "UTF-8") + if (query.isEmpty()) "" else "?$query"
    }
}
