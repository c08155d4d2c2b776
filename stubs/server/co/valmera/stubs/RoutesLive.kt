// Backend stand-in routes of the live class recordings list (livestream): an entity's recordings by page and
// search, and deleting one (an Agora live class or an uploaded live video).
package co.valmera.stubs

fun BackendStub.installLiveRoutes() {
    // Recordings of entity subjectId of kind status (the recording's entityType), newest first.
    route("GET", "api/{org}/live-classes/recordings") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val subjectId = req.int("subjectId", -1)
        val status = req.int("status", -1)
        val all = store.filter("liveRecordings") {
            it.get("orgCode").asString == req.param("org") && it.get("subjectId").asInt == subjectId &&
                it.get("entityType").asInt == status
        }.sortedByDescending { it.get("createdAt").asString }
        val found = store.search(all, req.query("search"), "name", "description")
        val page = store.page(found, req.int("limit", 20), req.int("offset", 0))
        mapOf(
            "data" to mapOf(
                "totalCount" to found.size,
                "list" to page,
                "canGoLive" to if (user.get("userType").asInt == 3) 1 else 0,
                "isAgora" to if (page.any { it.get("isAgora").asInt == 1 }) 1 else 0
            )
        )
    }
    route("DELETE", "api/{org}/live-classes/{id}") { deleteRecording(it, agora = true) }
    route("DELETE", "api/{org}/live-videos/{id}") { deleteRecording(it, agora = false) }
}

/** Deletes the recording if the user is a tutor and it is of the kind the route names. */
private fun BackendStub.deleteRecording(req: Request, agora: Boolean): Any {
    val user = user(req) ?: return Response(401, mapOf("message" to "unauthorized"))
    if (user.get("userType").asInt != 3) return Response(403, mapOf("message" to "only tutors delete recordings"))
    val rec = store.byId("liveRecordings", req.param("id"))
        ?.takeIf { it.get("orgCode").asString == req.param("org") && (it.get("isAgora").asInt == 1) == agora }
        ?: return notFound("no such recording")
    store.delete("liveRecordings", rec.get("id").asInt)
    return mapOf("message" to "Recording deleted", "status" to 1)
}
