// Backend stand-in routes of the tutor's batches and attendance: the batch list (search, sort, paging), a batch by
// code, a day's classes with their attendance, a batch's students, saving attendance, creating a batch, and the
// content counts a guest's banner checks. Seed: data/batches.json.
package co.valmera.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private fun JsonObject.int(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asInt
private fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString

private fun BackendStub.students(batchId: Int?, status: String = "active") =
    store.filter("batchStudents") { it.int("batchId") == batchId && it.str("status") == status }

private fun BackendStub.batchRow(b: JsonObject) = JsonObject().apply {
    listOf("batchId", "batchCode", "name", "labelDesc").forEach { add(it, b.get(it)) }
    val active = students(b.int("batchId"))
    add("students", JsonArray().apply { active.take(3).forEach { add(it) } })
    addProperty("currentStudentsCount", active.size)
    addProperty("requestedStudentsCount", students(b.int("batchId"), "requested").size)
}

/** Day of week of a yyyy-MM-dd date, 1 = Monday .. 7 = Sunday. */
private fun weekday(date: String): Int {
    val cal = Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)!! }
    // Calendar counts Sunday as 1 and Saturday as 7. Adding 5, taking mod 7 and adding 1 maps
    // Monday (2) to 1 and Sunday (1) to 7.
    return (cal[Calendar.DAY_OF_WEEK] + 5) % 7 + 1
}

private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

/**
 * The creation time is in UTC, while today() formats the date in the JVM's default zone.
 */
private fun now() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

fun BackendStub.installBatchesRoutes() {
    route("GET", "api/{org}/batches") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val mine = store.search(store.find("tutorBatches", "ownerId", user.int("id")), req.query("name"), "name")
        val sorted = if (req.query("sortBy") == "batchName") mine.sortedBy { it.str("name")?.lowercase() }
        else mine.sortedByDescending { it.int("createdAt") }
        // Paging defaults to 30 rows from offset 0. totalBatchesCount counts every match before
        // paging.
        val page = store.page(sorted, req.int("limit", 30), req.int("offset", 0))
        mapOf("totalBatches" to mapOf("batchList" to page.map { batchRow(it) }, "totalBatchesCount" to mine.size))
    }
    route("POST", "api/{org}/batches") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val name = req.body.get("name")?.asString?.trim().orEmpty()
        if (name.isEmpty()) return@route Response(400, mapOf("message" to "name is required"))
        val batch = store.insert("tutorBatches", JsonObject().apply {
            addProperty("name", name)
            addProperty("ownerId", user.int("id"))
            addProperty("createdDate", now())
            addProperty("createdAt", System.currentTimeMillis())
        }, "batchId")
        // The code comes from the generated id, zero-padded to three digits, so batchId 7 gives
        // VB007.
        batch.addProperty("batchCode", "VB%03d".format(batch.int("batchId")))
        batchRow(batch)
    }
    route("GET", "api/{org}/batches/{batchCode}") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val batch = store.byId("tutorBatches", req.param("batchCode"), "batchCode") ?: return@route notFound("no such batch")
        val coowner = batch.getAsJsonArray("coowners")?.map { it.asJsonObject }?.firstOrNull { it.int("userId") == user.int("id") }
        if (batch.int("ownerId") != user.int("id") && coowner == null) return@route Response(403, mapOf("message" to "not your batch"))
        mapOf("batch" to batch, "coownerSettings" to coowner)
    }
    route("GET", "api/{org}/batches/{batchId}/timings") { req ->
        val user = user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val batch = store.byId("tutorBatches", req.param("batchId"), "batchId") ?: return@route notFound("no such batch")
        val date = req.query("date") ?: today()
        // No classes are listed for a date before the batch's creation date. Comparing the first
        // ten characters as text orders correctly because both sides are yyyy-MM-dd.
        val started = (batch.str("createdDate") ?: "").take(10) <= date
        var classes = store.filter("batchClasses") { c ->
            c.int("batchId") == batch.int("batchId") && c.getAsJsonArray("days").any { it.asInt == weekday(date) }
        }.filter { started }
        if (req.query("filter") == "1") classes = classes.filter { it.int("facultyId") == user.int("id") }
        classes = store.search(classes, req.query("search"), "subjectName", "facultyName").sortedBy { it.str("start") }
        val enrolled = students(batch.int("batchId")).filter { (it.str("joinedDate") ?: "") <= date }
        val marks = store.find("batchAttendance", "batchId", batch.int("batchId"))
        val timings = store.page(classes, req.int("limit", 50), req.int("offset", 0)).map { c ->
            val mark = marks.firstOrNull { it.int("classId") == c.int("classId") && it.str("date") == date }
            val canTake = batch.int("ownerId") == user.int("id") || c.int("facultyId") == user.int("id")
            JsonObject().apply {
                listOf("classId", "subjectName", "facultyName", "facultyImageUrl", "start", "end").forEach { add(it, c.get(it)) }
                addProperty("canTakeAttendance", if (canTake) 1 else 0)
                addProperty("marked", if (mark != null) 1 else 0)
                addProperty("presentStudents", mark?.getAsJsonArray("present")?.size() ?: 0)
                add("presentStudentIds", mark?.getAsJsonArray("present") ?: JsonArray())
                addProperty("totalStudents", enrolled.size)
            }
        }
        mapOf("data" to mapOf("selectedDates" to marks.mapNotNull { it.str("date") }.distinct(), "timings" to timings,
            "totalStudentCount" to enrolled.size, "totalStudentInBatch" to students(batch.int("batchId")).size))
    }
    route("GET", "api/{org}/batches/{batchId}/students") { req ->
        user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        students(req.param("batchId").toInt()).map { s -> JsonObject().apply { listOf("id", "name", "imageUrl").forEach { add(it, s.get(it)) } } }
    }
    route("POST", "api/{org}/batches/{batchId}/attendance") { req ->
        user(req) ?: return@route Response(401, mapOf("message" to "unauthorized"))
        val batchId = req.param("batchId").toInt()
        val classId = req.body.get("classId")?.asInt ?: -1
        val date = req.body.get("date")?.asString ?: return@route Response(400, mapOf("message" to "date is required"))
        val present = req.body.getAsJsonArray("present") ?: JsonArray()
        // A second save for the same batch, class and date replaces the earlier record's present
        // list instead of adding a new record.
        val old = store.filter("batchAttendance") { it.int("batchId") == batchId && it.int("classId") == classId && it.str("date") == date }.firstOrNull()
        if (old != null) store.update("batchAttendance", old.int("id"), JsonObject().apply { add("present", present) })
        else store.insert("batchAttendance", JsonObject().apply {
            addProperty("batchId", batchId)
            addProperty("classId", classId)
            addProperty("date", date)
            add("present", present)
        })
        mapOf("message" to "Attendance saved", "status" to true)
    }
    route("GET", "api/{org}/content") { req ->
        val folderId = req.int("folderId", 0)
        mapOf("multilevelFolder" to mapOf(
            "foldersCount" to store.find("materialFolders", "parentId", folderId).size,
            "attachmentsCount" to store.find("materialAttachments", "parentId", folderId).size))
    }
}
