// Stand-in for the speed-test servers' two documents that SpeedTestClient reads: the client configuration
// (speedtest-config.php: the caller's ip, isp and location, looked up by its address in the store's
// "speedTestClients") and the server list (speedtest-servers-static.php: the store's "speedTestServers"), as XML
// with the attributes the client parses. A small server on the JDK's com.sun.net.httpserver.
package co.valmera.stubs

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class SpeedTestStub(val store: Store) {
    private var server: HttpServer? = null

    val configUrl: String get() = "http://127.0.0.1:${server!!.address.port}/speedtest-config.php"
    val serversUrl: String get() = "http://127.0.0.1:${server!!.address.port}/speedtest-servers-static.php"

    fun start(): SpeedTestStub {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/speedtest-config.php") { ex ->
            val ip = ex.remoteAddress.address.hostAddress
            val client = store.find("speedTestClients", "ip", ip).firstOrNull()
            // A caller whose address is not among the speedTestClients gets 404 and empty settings
            // here, while the real config document describes any caller.
            if (client == null) reply(ex, 404, "<settings/>")
            else reply(ex, 200, "<settings>${element("client", client, "ip", "isp", "lat", "lon")}</settings>")
        }
        s.createContext("/speedtest-servers-static.php") { ex ->
            val servers = store.all("speedTestServers").joinToString("") { server ->
                val withUrl = server.deepCopy().apply { addProperty("url", "http://${server.get("host").asString}/speedtest/upload.php") }
                element("server", withUrl, "url", "lat", "lon", "name", "country", "cc", "sponsor", "id", "host")
            }
            reply(ex, 200, "<settings><servers>$servers</servers></settings>")
        }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun element(tag: String, o: JsonObject, vararg fields: String) = fields.joinToString(" ", "<$tag ", "/>") { f ->
        "$f=\"" + o.get(f).asString.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\""
    }

    private fun reply(ex: HttpExchange, status: Int, xml: String) {
        val bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n$xml").toByteArray()
        ex.responseHeaders.add("Content-Type", "text/xml; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
