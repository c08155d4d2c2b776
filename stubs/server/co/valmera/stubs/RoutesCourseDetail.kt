// Course detail routes of the backend stand-in: course content pages, course events, purchases (always
// unpaid), course updates and their acceptance, overview, likes, library, upcoming live classes, live session
// start/join, coupons, faculty and watch (subscriber) records. Seed data: data/course_detail.json.
package co.valmera.stubs


import com.google.gson.JsonArray
import com.google.gson.JsonObject

private fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt

private fun BackendStub.orgOrNull(req: Request) = store.find("orgs", "orgName", req.param("org")).firstOrNull()

/** The content item as the signed-in org sees it: unlocked when its course was bought. */
private fun BackendStub.visible(item: JsonObject): JsonObject {
    val copy = item.deepCopy()
    if (store.find("coursePurchases", "courseId", item.int("courseId")).isNotEmpty()) copy.addProperty("locked", 0)
    return copy
}

fun BackendStub.installCourseDetailRoutes() {
    route("GET", "api/{org}/courses/content") { req ->
        orgOrNull(req) ?: return@route notFound("no org")
        val courseId = req.query("courseId")
        val folderId = req.query("folderId")
        var items = store.filter("courseContent") { o ->
            (courseId == null || o.int("courseId")?.toString() == courseId) && o.int("folderId")?.toString() == folderId
        }
        if (req.query("isFreeContent") == "1") items = items.filter { it.int("locked") != 1 }
        items = store.search(items, req.query("search"), "name", "description")
        val page = store.page(items, req.int("limit", 20), req.int("offset", 0)).map { visible(it) }
        mapOf("batchContentModel" to mapOf("contentList" to page))
    }
    route("POST", "api/{org}/courses/{courseId}/events") { req ->
        val event = req.body.deepCopy().apply { addProperty("courseId", req.param("courseId").toInt()) }
        store.insert("courseEvents", event)
        mapOf("message" to "ok")
    }
    // No payment service stands behind this app: every purchase is refused as unpaid.
    route("POST", "api/{org}/courses/purchase") { Response(402, mapOf("message" to "payment not verified")) }

    route("GET", "api/courses/{courseId}/updates") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val userId = user.int("id")
        val pending = store.find("courseUpdates", "courseId", req.param("courseId"))
            .filter { u -> u.getAsJsonArray("acceptedBy").none { it.asInt == userId } }
        val contents = pending.map { it.getAsJsonObject("content") }
        fun count(type: Int) = contents.count { it.int("type") == type }
        mapOf("courseUpdateBaseModel" to mapOf(
            "metaData" to mapOf("lastModified" to pending.maxOfOrNull { it.get("lastModified").asString },
                "resources" to mapOf("videos" to count(2), "files" to count(3), "tests" to count(4))),
            "contentUpdates" to contents))
    }
    route("POST", "api/courses/{courseId}/updates/accept") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val updates = store.find("courseUpdates", "courseId", req.param("courseId"))
        synchronized(store) {
            updates.forEach { u -> if (u.getAsJsonArray("acceptedBy").none { it.asInt == user.int("id") }) u.getAsJsonArray("acceptedBy").add(user.int("id")) }
        }
        mapOf("message" to "${updates.size} update(s) accepted")
    }

    route("GET", "api/courses/{courseId}/overview") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val course = store.byId("courses", req.param("courseId")) ?: return@route Response(406, mapOf("message" to "This course is not available"))
        val courseId = course.int("id")
        if (req.query("storeEvent") == "true")
            store.insert("courseEvents", JsonObject().apply { addProperty("courseId", courseId); addProperty("userId", user.int("id")); addProperty("event", "overview") })
        val likes = store.find("courseLikes", "courseId", courseId).filter { it.int("status") == 1 }
        val overview = course.deepCopy().apply {
            addProperty("likes", likes.size)
            addProperty("isLiked", if (likes.any { it.int("userId") == user.int("id") }) 1 else 0)
            addProperty("inLibrary", if (store.filter("courseLibrary") { it.int("courseId") == courseId && it.int("userId") == user.int("id") }.isEmpty()) 0 else 1)
        }
        mapOf("overviewModel" to overview)
    }
    route("POST", "api/courses/like") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val courseId = req.body.int("courseId")
        val status = req.body.int("status") ?: 0
        val existing = store.filter("courseLikes") { it.int("courseId") == courseId && it.int("userId") == user.int("id") }.firstOrNull()
        val change = JsonObject().apply { addProperty("courseId", courseId); addProperty("userId", user.int("id")); addProperty("status", status) }
        if (existing == null) store.insert("courseLikes", change) else store.update("courseLikes", existing.int("id"), change)
        val likes = store.find("courseLikes", "courseId", courseId).count { it.int("status") == 1 }
        mapOf("message" to if (status == 1) "Liked" else "Like removed", "data" to mapOf("status" to status, "likes" to likes))
    }
    route("POST", "api/courses/library") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val courseId = req.body.int("courseId")
        store.byId("courses", courseId) ?: return@route notFound("no course")
        if (store.filter("courseLibrary") { it.int("courseId") == courseId && it.int("userId") == user.int("id") }.isEmpty())
            store.insert("courseLibrary", JsonObject().apply { addProperty("courseId", courseId); addProperty("userId", user.int("id")) })
        mapOf("message" to "Added to library")
    }
    route("GET", "api/courses/{courseId}/live/upcoming") { req ->
        val list = store.find("upcomingLive", "courseId", req.param("courseId"))
        mapOf("upcomingDataModel" to mapOf("upcomingLiveModelList" to store.page(list, req.int("limit", 20), req.int("offset", 0))))
    }
    for ((path, role) in listOf("api/live/student/join" to "student", "api/live/tutor/start" to "tutor")) {
        route("POST", path) { req ->
            user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
            val session = store.byId("upcomingLive", req.body.int("liveSessionId")) ?: return@route Response(406, mapOf("message" to "No such live session"))
            if (role == "tutor") store.update("upcomingLive", session.int("id"), JsonObject().apply { addProperty("status", "live") })
            mapOf("data" to mapOf("liveSessionId" to session.int("id"), "channelName" to "live-${session.int("id")}"))
        }
    }
    route("GET", "api/courses") { mapOf("courseList" to mapOf("courses" to store.all("courses"))) }

    // Coupons (GraphQL bodies; the user is the variables' token). The course price query (its variables name a
    // primaryCourseId) answers the price after the user's claimed coupon; the other query lists a course's coupons.
    // The mutation claims a code for a course (in place of the user's earlier claim) or reverses a claim.
    fun errors(message: String) = mapOf("errors" to listOf(mapOf("message" to message)))
    fun tokenUser(vars: JsonObject) = vars.get("token")?.takeUnless { it.isJsonNull }?.asString?.let { store.find("users", "accessToken", it).firstOrNull() }
    fun claimed(userId: Int?, courseId: String?) = store.filter("couponRedemptions") {
        it.int("userId") == userId && it.get("courseId").asString == courseId && it.get("state").asString == "CLAIMED"
    }
    fun reverse(redeem: JsonObject) = store.update("couponRedemptions", redeem.get("id").asString, JsonObject().apply { addProperty("state", "REVERSED") })

    route("POST", "api/coupons/query") { req ->
        val vars = req.body.getAsJsonObject("variables") ?: JsonObject()
        val user = tokenUser(vars) ?: return@route errors("unauthorized")
        val courseId = vars.get("courseId")?.asString
        if (vars.has("primaryCourseId")) {
            val course = store.byId("courses", courseId) ?: return@route errors("No such course")
            val redeem = claimed(user.int("id"), courseId).firstOrNull()
            val coupon = redeem?.let { store.byId("coupons", it.get("couponId").asString) }
            val price = course.get("price").asLong
            return@route mapOf("data" to mapOf("price" to price - minOf(coupon?.get("discount")?.asLong ?: 0, price),
                "redeemId" to redeem?.get("id")?.asString, "couponsList" to listOfNotNull(coupon)))
        }
        val coupons = store.find("coupons", "courseId", courseId)
        mapOf("data" to mapOf("couponsList" to store.page(coupons, vars.int("limit") ?: 20, vars.int("offset") ?: 0)))
    }
    route("POST", "api/coupons/mutation") { req ->
        val vars = req.body.getAsJsonObject("variables") ?: JsonObject()
        val user = tokenUser(vars) ?: return@route errors("unauthorized")
        val code = vars.get("code")?.asString
        vars.get("redemptionId")?.asString?.let { id ->
            val redeem = store.byId("couponRedemptions", id)?.takeIf {
                it.int("userId") == user.int("id") && it.get("code").asString.equals(code, true) && it.get("state").asString == "CLAIMED"
            } ?: return@route errors("No such redemption")
            reverse(redeem)
            return@route mapOf("data" to mapOf("id" to id, "state" to "REVERSED"))
        }
        val courseId = vars.get("courseId")?.asString
        val coupon = store.filter("coupons") { it.get("code").asString.equals(code, true) && it.get("courseId").asString == courseId }
            .firstOrNull() ?: return@route errors("Invalid coupon code")
        claimed(user.int("id"), courseId).forEach { reverse(it) }
        val redemption = store.insert("couponRedemptions", JsonObject().apply {
            addProperty("couponId", coupon.get("id").asString); addProperty("code", coupon.get("code").asString)
            addProperty("courseId", courseId); addProperty("userId", user.int("id")); addProperty("state", "CLAIMED")
        })
        mapOf("data" to mapOf("id" to redemption.get("id").asString))
    }

    route("GET", "api/{org}/courses/{courseId}/faculty") { req ->
        store.byId("courses", req.param("courseId")) ?: return@route Response(406, mapOf("message" to "This course is not available"))
        val list = store.search(store.find("courseFaculty", "courseId", req.param("courseId")), req.query("search"), "name", "mobile")
        mapOf("allFacultiesModel" to mapOf("facultiesModel" to mapOf("facultiesInfoList" to store.page(list, req.int("limit", 20), req.int("offset", 0)))))
    }
    route("POST", "api/{org}/courses/{courseId}/faculty") { req ->
        store.byId("courses", req.param("courseId")) ?: return@route Response(406, mapOf("message" to "This course is not available"))
        val courseId = req.param("courseId").toInt()
        var added = 0
        for (c in req.body.getAsJsonArray("tutorContacts") ?: JsonArray()) {
            val contact = c.asJsonObject
            if (store.filter("courseFaculty") { it.int("courseId") == courseId && it.get("mobile").asString == contact.get("mobile").asString }.isNotEmpty()) continue
            store.insert("courseFaculty", contact.deepCopy().apply { addProperty("courseId", courseId); addProperty("active", 1) })
            added++
        }
        mapOf("message" to "$added faculty added", "added" to added)
    }
    route("PUT", "api/{org}/courses/{courseId}/faculty") { req ->
        var updated = 0
        for (u in req.body.getAsJsonArray("userIds") ?: JsonArray()) {
            val change = u.asJsonObject
            val faculty = store.byId("courseFaculty", change.int("id"))
            if (faculty == null || faculty.get("courseId").asString != req.param("courseId")) continue
            store.update("courseFaculty", change.int("id"), JsonObject().apply { add("active", change.get("active")) })
            updated++
        }
        mapOf("message" to "$updated faculty updated")
    }

    route("POST", "api/{org}/subscriber") { req ->
        orgOrNull(req) ?: return@route notFound("no org")
        store.insert("subscriberUpdates", req.body.deepCopy())
        mapOf("message" to "recorded")
    }
}
