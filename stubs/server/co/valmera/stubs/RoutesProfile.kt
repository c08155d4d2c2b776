// Backend stand-in routes of the student profile: tabs, info (with the student's parents), performance tests,
// batch standings and batch actions, fees, assignments and courses. Data: data/profile.json.
package co.valmera.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private fun unauthorized() = Response(401, mapOf("message" to "unauthorized"))

private fun ids(value: String?): Set<String>? = value?.split(',')?.filter { it.isNotBlank() }?.toSet()?.takeIf { it.isNotEmpty() }

private fun array(items: List<JsonObject>) = JsonArray().apply { items.forEach { add(it.deepCopy()) } }

private fun list(items: List<JsonObject>) = mapOf("data" to mapOf("responseData" to array(items)))

fun BackendStub.installProfileRoutes() {
    route("GET", "api/{org}/profile/{userId}/tabs") { req ->
        user(req) ?: return@route unauthorized()
        val profile = store.byId("profiles", req.param("userId"), "userId") ?: return@route notFound("no profile")
        mapOf("data" to mapOf("metaData" to profile.get("metaData"), "tabs" to profile.get("tabs")))
    }
    route("GET", "api/{org}/profile/{userId}/info") { req ->
        user(req) ?: return@route unauthorized()
        val userId = req.param("userId")
        val studentId = store.byId("profiles", userId, "userId")?.getAsJsonObject("metaData")?.get("studentId")?.asString
        val sections = store.find("profileInfo", "userId", userId).sortedBy { it.get("sectionId").asInt }.map { it.deepCopy() }
        // The parents section lists the student's parents as they stand now.
        sections.filter { it.get("sectionId").asInt == 2 }.forEach { section ->
            section.add("subSections", array(store.find("parents", "studentId", studentId).map { parent ->
                JsonObject().apply {
                    addProperty("id", parent.get("userId").asInt)
                    addProperty("parentId", parent.get("parentId").asInt)
                    addProperty("subSectionName", parent.get("name").asString)
                    addProperty("value", parent.get("mobile").asString)
                    addProperty("type", "parent")
                }
            }))
        }
        list(sections)
    }
    route("DELETE", "api/{org}/students/{studentId}/parents/{parentId}") { req ->
        user(req) ?: return@route unauthorized()
        val parent = store.find("parents", "parentId", req.param("parentId")).firstOrNull { it.get("studentId").asString == req.param("studentId") }
            ?: return@route notFound("no such parent")
        store.delete("parents", parent.get("parentId").asString, "parentId")
        mapOf("message" to "${parent.get("name").asString} removed")
    }
    fun tests(req: Request) = store.find("profileTests", "userId", req.param("userId")).filter {
        it.get("tabCategory").asString == req.query("tabCategory") && it.get("subTabCategory").asString == req.query("subTabCategory")
    }
    route("GET", "api/{org}/profile/{userId}/performance") { req ->
        user(req) ?: return@route unauthorized()
        mapOf("data" to mapOf("performanceData" to array(tests(req))))
    }
    route("GET", "api/{org}/profile/{userId}/performance/details") { req ->
        user(req) ?: return@route unauthorized()
        val batches = ids(req.query("batches"))
        val types = ids(req.query("testType"))
        mapOf("data" to mapOf("performanceData" to array(tests(req).filter {
            (batches == null || it.get("batchId").asString in batches) && (types == null || it.get("testType").asString in types)
        })))
    }
    val standings = { req: Request -> user(req)?.let { list(store.find("batchProgress", "studentId", req.param("userId"))) } ?: unauthorized() }
    route("GET", "api/{org}/profile/{userId}/performance/batches", standings)
    route("GET", "api/{org}/profile/{userId}/batches", standings)
    route("GET", "api/{org}/profile/{userId}/performance/courses") { req ->
        user(req) ?: return@route unauthorized()
        mapOf("data" to mapOf("responseData" to mapOf("courses" to array(store.find("profileCourses", "userId", req.param("userId"))))))
    }
    route("GET", "api/{org}/me/courses") { req ->
        val me = user(req) ?: return@route unauthorized()
        val all = store.find("profileCourses", "userId", me.get("id").asString)
        val limit = req.int("limit", -1)
        val page = if (limit > 0) store.page(all, limit, (req.int("page", 1).coerceAtLeast(1) - 1) * limit) else all
        mapOf("data" to mapOf("responseData" to mapOf("courses" to array(page))))
    }
    route("GET", "api/{org}/manage/batches") { req ->
        user(req) ?: return@route unauthorized()
        mapOf("data" to array(store.find("batches", "type", req.query("type"))))
    }
    route("POST", "api/{org}/batches/students") { req ->
        user(req) ?: return@route unauthorized()
        val mobile = req.body.get("mobile")?.asString ?: return@route Response(400, mapOf("message" to "mobile is required"))
        val student = store.filter("users") { it.get("mobile")?.asString?.filter(Char::isDigit) == mobile }.firstOrNull()
            ?: return@route notFound("no student with this mobile")
        val codes = req.body.getAsJsonArray("batchCodeColl")?.map { it.asString }.orEmpty()
        for (code in codes) {
            val batch = store.byId("batches", code, "batchCode") ?: continue
            store.insert("batchProgress", JsonObject().apply {
                addProperty("studentId", student.get("id").asInt)
                addProperty("batchId", batch.get("id").asInt)
                addProperty("batchCode", code)
                addProperty("name", batch.get("name").asString)
                addProperty("isActive", 1)
                addProperty("hasPermission", 1)
                addProperty("createdDate", batch.get("createdDate")?.asString ?: "")
            }, "rowId")
        }
        mapOf("message" to "Added to ${codes.size} batch(es)")
    }
    fun standing(studentId: String?, batchCode: String?) =
        store.find("batchProgress", "studentId", studentId).firstOrNull { it.get("batchCode").asString == batchCode }
    route("DELETE", "api/{org}/batches/{batchCode}/students/{studentId}") { req ->
        user(req) ?: return@route unauthorized()
        val row = standing(req.param("studentId"), req.param("batchCode")) ?: return@route notFound("not in this batch")
        store.delete("batchProgress", row.get("rowId").asString, "rowId")
        mapOf("message" to "Removed from batch")
    }
    route("PUT", "api/{org}/batches/students/status") { req ->
        user(req) ?: return@route unauthorized()
        val row = standing(req.body.get("studentId")?.asString, req.body.get("batchCode")?.asString) ?: return@route notFound("not in this batch")
        store.update("batchProgress", row.get("rowId").asString, JsonObject().apply { add("isActive", req.body.get("isActive")) }, "rowId")
        mapOf("message" to "Status updated")
    }
    route("POST", "api/{org}/batches/{batchCode}/join") { req ->
        user(req) ?: return@route unauthorized()
        store.byId("batches", req.param("batchCode"), "batchCode") ?: return@route notFound("No batch with this code")
        store.insert("batchRequests", JsonObject().apply {
            addProperty("batchCode", req.param("batchCode"))
            addProperty("studentId", req.query("studentId"))
        })
        mapOf("message" to "Request sent to the batch's tutor")
    }
    route("GET", "api/{org}/profile/{userId}/payments") { req ->
        user(req) ?: return@route unauthorized()
        val fees = store.find("profileFees", "userId", req.param("userId"))
        fun status(s: String) = array(fees.filter { it.get("status").asString == s })
        val amount = { s: String? -> fees.filter { s == null || it.get("status").asString == s }.sumOf { it.get("discountedAmount").asDouble } }
        mapOf("data" to mapOf("responseData" to mapOf(
            "summary" to mapOf("totalAmount" to amount(null), "paidAmount" to amount("paid"), "dueAmount" to amount("due") + amount("upcoming")),
            "dueInstalments" to status("due"), "upcomingInstalments" to status("upcoming"), "paidInstalments" to status("paid"))))
    }
    route("GET", "api/{org}/profile/{userId}/assignments") { req ->
        user(req) ?: return@route unauthorized()
        val batches = ids(req.query("batches"))
        list(store.find("profileAssignments", "userId", req.param("userId")).filter { batches == null || it.get("batchId").asString in batches })
    }
}
