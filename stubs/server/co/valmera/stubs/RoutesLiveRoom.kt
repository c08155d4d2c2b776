// Routes of the live room: a student's profile tabs, whose metaData names the student and their picture, looked
// up among the org's users.
package co.valmera.stubs

import com.google.gson.JsonObject

fun BackendStub.installLiveRoomRoutes() {
    route("GET", "api/{org}/students/{id}/tabs") { req ->
        if (user(req) == null) return@route Response(401, mapOf("message" to "unauthorized"))
        val student = store.byId("users", req.param("id"))?.takeIf { it.get("orgCode")?.asString == req.param("org") }
            ?: return@route notFound("no student ${req.param("id")}")
        val meta = JsonObject().apply {
            add("name", student.get("name"))
            add("imageUrl", student.get("imageUrl"))
        }
        JsonObject().apply { add("data", JsonObject().apply { add("metaData", meta) }) }
    }
}
