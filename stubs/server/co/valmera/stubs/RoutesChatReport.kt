// Routes of the chat report (report a conversation or a user): the reasons per report type, and the reports
// sent, stored in "chatReports" with the reporter.
package co.valmera.stubs

import com.google.gson.JsonObject

fun BackendStub.installChatReportRoutes() {
    route("GET", "api/{org}/chat/report/options") { req ->
        if (user(req) == null) return@route Response(401, mapOf("message" to "unauthorized"))
        store.find("reportOptions", "type", req.query("type")).firstOrNull()?.deepCopy()?.apply { remove("type") }
            ?: notFound("no report type ${req.query("type")}")
    }
    route("POST", "api/{org}/chat/report") { req ->
        val me = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val type = req.body.get("type")?.asString
        val known = store.find("reportOptions", "type", type).firstOrNull()?.getAsJsonArray("options")
            ?.map { it.asJsonObject.get("id").asInt }?.toSet()
            ?: return@route Response(400, mapOf("message" to "unknown report type $type"))
        val ids = req.body.getAsJsonArray("reportIds")?.map { it.asInt }.orEmpty()
        if (ids.isEmpty() || !known.containsAll(ids)) return@route Response(400, mapOf("message" to "bad report reasons $ids"))
        val report = req.body.deepCopy().apply {
            addProperty("reporterId", me.get("id").asInt)
            addProperty("org", req.param("org"))
        }
        store.insert("chatReports", report)
        JsonObject().apply { addProperty("message", "Reported"); addProperty("id", report.get("id").asInt) }
    }
}
