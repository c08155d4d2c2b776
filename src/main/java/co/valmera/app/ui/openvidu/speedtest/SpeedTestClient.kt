/*
 * Picks one speed-test server in two Volley passes over XML. startRequest stores the listener and
 * target name, then runs one pass. The config pass reads ip, isp, lat and lon into a map for
 * onConfigReceived and into fields. The servers pass keeps a single entry in urlInfos: a server
 * named targetName whose sponsor equals isp if one is found, otherwise the one nearest latitude
 * and longitude, and hands it to onServersReceived. The servers pass uses isp and coordinates from
 * the config pass, so both must run on the same instance with config first; otherwise they stay
 * null and 0.0.
 */
package co.valmera.app.ui.openvidu.speedtest

import android.location.Location
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.openvidu.URLInfo
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.ui.openvidu.ui.session.listener.SessionListener
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class SpeedTestClient {

    /**
     * HTTP status of the latest response from either request, recorded in parseNetworkResponse
     * before the body reaches a parse method.
     */
    var statusCode = 0
    /**
     * Holds at most one entry, keyed by server url. It is swapped for a fresh map on each new
     * choice, so a map handed out earlier does not change.
     */
    var urlInfos = HashMap<String?, URLInfo>()
    var listener: SessionListener? = null
        private set
    var targetName: String? = null
        private set

    /**
     * Attribute values from the most recent server tag; they stay in place across tags until
     * another tag overwrites them.
     */
    var sponsor: String? = null
    var cc: String? = null
    var latText: String? = null
    var lonText: String? = null
    var url: String? = null
    var host: String? = null
    var name: String? = null
    var country: String? = null
    /**
     * count rises once per start tag with attributes; lastCount is the count at the last
     * selection, so count > lastCount means a tag has been read since then.
     */
    var count = 0
    var lastCount = 0
    var latitude = 0.0
    var longitude = 0.0
    var isp: String? = null
    var minDistance = 19349458.0   // starting bound for the nearest-server search (m)

    /**
     * Only ids 121 and 122 start a request; any other id just stores the listener and target name.
     */
    fun startRequest(id: Int, listener: SessionListener?, targetName: String?) {
        this.listener = listener
        this.targetName = targetName
        when(id) {
            121 -> { fetchConfig() }
            122 -> { fetchServers() }
        }
    }

    private fun fetchConfig() {
        val url = ServerSettings.speedTestConfigUrl
        val listener = Response.Listener<String> { response -> parseConfig(response) }
        val errorListener = Response.ErrorListener { error -> onConfigError(error) }
        val request: StringRequest = object : StringRequest(Request.Method.GET, url, listener, errorListener) {
            override fun getBodyContentType(): String {
                return "application/json"
            }

            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                statusCode = response.statusCode
                return super.parseNetworkResponse(response)
            }
        }

        ValmeraApplication.instance().addToRequestQueue(request)
    }

    /**
     * Stops once all four keys are present; a repeated key overwrites its value, so the size stays
     * the same.
     */
    private fun parseConfig(response: String) {
        var pullParserFactory: XmlPullParserFactory
        var config = HashMap<String, String>()
        try {
            pullParserFactory = XmlPullParserFactory.newInstance()
            pullParserFactory.setNamespaceAware(true)
            val parser: XmlPullParser = pullParserFactory.newPullParser()
            parser.setInput(StringReader(response))

            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        for (i in 0 until parser.attributeCount) {
                            println("Attribute name: " + parser.getAttributeName(i) + " - Attribute value: " + parser.getAttributeValue(i))
                            when (parser.getAttributeName(i)) {
                                "ip" -> config.put("ip", parser.getAttributeValue(i))

                                "isp" -> {
                                    isp = parser.getAttributeValue(i)
                                    config.put("isp", parser.getAttributeValue(i))
                                }

                                "lat" -> {
                                    // A lat or lon value that is not a number throws here; the
                                    // catch then skips onConfigReceived.
                                    latitude = parser.getAttributeValue(i).toDouble()
                                    config.put("lat", parser.getAttributeValue(i))
                                }
                                "lon" -> {
                                    longitude = parser.getAttributeValue(i).toDouble()
                                    config.put("lon", parser.getAttributeValue(i))
                                }
                            }

                            // Leaves the attribute loop; the check after the when ends the
                            // document loop.
                            if (config.size == 4) break
                        }
                    }
                }
                if (config.size == 4) break
                eventType = parser.next()
            }
            // Reached only if parsing did not throw; if the document ends early, the map can have
            // fewer than four keys.
            listener?.onConfigReceived(config)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onConfigError(error: VolleyError) {}

    private fun fetchServers() {
        val url = ServerSettings.speedTestServersUrl
        val listener = Response.Listener<String> { response -> parseServers(response) }
        val errorListener = Response.ErrorListener { error -> onServersError(error) }
        val request: StringRequest = object : StringRequest(Request.Method.GET, url, listener, errorListener) {
            override fun getBodyContentType(): String {
                return "application/json"
            }

            override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
                statusCode = response.statusCode
                return super.parseNetworkResponse(response)
            }
        }
        ValmeraApplication.instance().addToRequestQueue(request)
    }

    private fun parseServers(response: String) {
        var pullParserFactory: XmlPullParserFactory
        try {
            pullParserFactory = XmlPullParserFactory.newInstance()
            pullParserFactory.setNamespaceAware(true)
            val parser: XmlPullParser = pullParserFactory.newPullParser()
            parser.setInput(StringReader(response))

            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        for (i in 0 until parser.attributeCount) {
                            println("Attribute name: " + parser.getAttributeName(i) + " - Attribute value: " + parser.getAttributeValue(i))
                            when (parser.getAttributeName(i)) {
                                "sponsor" -> {
                                    sponsor = parser.getAttributeValue(i)
                                }

                                "cc" -> {
                                    cc = parser.getAttributeValue(i)
                                }

                                "lat" -> {
                                    latText = parser.getAttributeValue(i)
                                }
                                "lon" -> {
                                    lonText = parser.getAttributeValue(i)
                                }
                                "url" -> {
                                    url = parser.getAttributeValue(i)
                                }
                                "host" -> {
                                    host = parser.getAttributeValue(i)
                                }
                                "name" -> {
                                    name = parser.getAttributeValue(i)
                                }
                                "country" -> {
                                    country = parser.getAttributeValue(i)
                                }
                            }

                            // Increments after the tag's last attribute, so each tag counts once;
                            // tags without attributes do not count.
                            if (i == parser.attributeCount - 1) {
                                count++
                            }

                        }
                    }
                }
                // Runs after every parser event, not only start tags. A match replaces any nearer
                // choice and ends parsing at once.
                if (targetName != "" && targetName == name && isp == sponsor) {
                    urlInfos = HashMap()
                    urlInfos[url] = URLInfo(latText!!.toDouble(), lonText!!.toDouble(), name!!, country!!, cc!!, sponsor!!, host!!)
                    lastCount = count
                    break
                }
                else if(count > lastCount) {
                    // distanceTo returns metres between the config coordinates and the server.
                    val clientLocation = Location("Source")
                    clientLocation.latitude = latitude
                    clientLocation.longitude = longitude

                    val serverLocation = Location("Dest")
                    serverLocation.latitude = latText!!.toDouble()
                    serverLocation.longitude = lonText!!.toDouble()

                    val distance = clientLocation.distanceTo(serverLocation)
                    // Example: servers 500 km, 300 km and 800 km away make minDistance go from its
                    // start bound to 500000 and then 300000; the 800 km server is skipped, so the
                    // 300 km server is kept.
                    if(distance < minDistance){
                        minDistance = distance.toDouble()
                        urlInfos = HashMap()
                        urlInfos[url] = URLInfo(latText!!.toDouble(), lonText!!.toDouble(), name!!, country!!, cc!!, sponsor!!, host!!)
                        lastCount = count
                    }
                }

                eventType = parser.next()
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs whether or not parsing threw, so the listener always gets the choice made so far,
        // or an empty map if none was made.
        listener?.onServersReceived(urlInfos)
    }

    /**
     * As after a parse failure, the listener still gets the selection so far (empty at first).
     */
    private fun onServersError(error: VolleyError) {
        listener?.onServersReceived(urlInfos)
    }
}
