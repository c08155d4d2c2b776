// Stand-in for the app's REST backend: answers the routes the app's Retrofit ApiHelper names, computed from an
// in-memory Store seeded from backend-data.json. Routes are listed in Routes.kt.
package co.valmera.stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

/** A reply with a status other than 200; [body] is serialised with Gson. */
class Response(val status: Int, val body: Any?)

class Request(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val queryParams: Map<String, String>,
    val headers: Map<String, String>,
    val rawBody: String
) {
    /** The body parsed as a JSON object, or an empty object if absent or not JSON. */
    val body: JsonObject by lazy {
        runCatching { JsonParser.parseString(rawBody).asJsonObject }.getOrNull() ?: JsonObject()
    }

    fun param(name: String): String = params[name] ?: error("no path param $name")
    fun query(name: String): String? = queryParams[name]
    fun int(name: String, default: Int): Int = queryParams[name]?.toIntOrNull() ?: default
    fun header(name: String): String? = headers[name.lowercase()]
}

class BackendStub(val store: Store = Store()) {
    private class Route(val method: String, val segments: List<String>, val handler: (Request) -> Any?)

    private val gson = Gson()
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null
    private var installed = false

    /** Every request received, in order. */
    val requests: MutableList<Request> = Collections.synchronizedList(mutableListOf())

    val port: Int get() = server?.address?.port ?: error("BackendStub not started")
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun route(method: String, pattern: String, handler: (Request) -> Any?) {
        routes += Route(method.uppercase(), pattern.trim('/').split('/'), handler)
    }

    fun start(): BackendStub {
        // Routes a test adds before start() come first, so they take precedence over the table.
        if (!installed) installRoutes().also { installed = true }
        // Binds to loopback only, on port 0, so the system picks a free port at each start. Read
        // it through port or baseUrl, which throw until start() has run.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            val path = ex.requestURI.rawPath.trim('/')
            val parts = path.split('/').map { decode(it) }
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
            }
            // Keeps only the first value of each header, under a lowercased name, so
            // Request.header matches names without regard to case.
            val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.firstOrNull().orEmpty() }
            val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            var params: Map<String, String>? = null
            val route = routes.firstOrNull { r -> r.method == ex.requestMethod && match(r.segments, parts).also { params = it } != null }
            val req = Request(ex.requestMethod, path, params.orEmpty(), query, headers, raw)
            requests += req
            if (route == null) 404 to mapOf("message" to "no route")
            else when (val out = route.handler(req)) {
                is Response -> out.status to out.body
                else -> 200 to out
            }
        } catch (e: Exception) {
            // Any exception a handler throws, such as param() on a missing name, becomes a 500
            // carrying the exception's message.
            500 to mapOf("message" to (e.message ?: e.toString()))
        }
        System.err.println("BackendStub ${ex.requestMethod} ${ex.requestURI} -> $status")
        val bytes = (if (body is JsonElement) body.toString() else gson.toJson(body)).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun match(pattern: List<String>, parts: List<String>): Map<String, String>? {
        if (pattern.size != parts.size) return null
        val params = mutableMapOf<String, String>()
        for ((p, s) in pattern.zip(parts)) {
            if (p.startsWith("{") && p.endsWith("}")) params[p.substring(1, p.length - 1)] = s
            else if (p != s) return null
        }
        return params
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
}
