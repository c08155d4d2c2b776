// Video store routes of the backend stand-in: store tabs, a tab's courses (filter, search, page), the survey hash of a
// screen, and the survey pages SurveyMonkey would serve (r/{hash}), from the videostore.json collections.
package co.valmera.stubs

import com.google.gson.JsonObject

private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

/** The ids of a "[3,7]" query value, or null when the value is absent. */
private fun Request.ids(name: String): Set<String>? =
    query(name)?.trim('[', ']')?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()

fun BackendStub.installVideoStoreRoutes() {
    val unauthorized = Response(401, mapOf("message" to "unauthorized"))

    route("GET", "api/{org}/store/tabs") { req ->
        if (user(req) == null) return@route unauthorized
        mapOf("tabs" to store.find("storeTabs", "orgCode", req.param("org")))
    }

    route("GET", "api/{org}/courses") { req ->
        if (user(req) == null) return@route unauthorized
        val filterIds = req.ids("filterIds")
        val categoryIds = req.ids("categoryIds")
        val courses = store.filter("courses") { c ->
            c.text("orgCode") == req.param("org") &&
                (req.query("tabCategoryId") == null || c.text("tabCategoryId") == req.query("tabCategoryId")) &&
                (req.query("branchId") == null || c.text("branchId") == req.query("branchId")) &&
                (filterIds == null || c.text("filterId") in filterIds) &&
                (categoryIds == null || c.text("categoryId") in categoryIds)
        }
        val found = store.search(courses, req.query("search"), "name", "description")
        mapOf("courseList" to mapOf(
            "courses" to store.page(found, req.int("limit", 20), req.int("offset", 0)),
            "totalCount" to found.size
        ))
    }

    route("GET", "api/{org}/survey/hash") { req ->
        if (user(req) == null) return@route unauthorized
        val survey = store.filter("surveys") { it.text("orgCode") == req.param("org") && it.text("screen") == req.query("screen") }
        mapOf("hash" to (survey.firstOrNull()?.text("hash") ?: ""))
    }

    route("GET", "r/{hash}") { req ->
        val survey = store.byId("surveys", req.param("hash"), "hash") ?: return@route notFound("no survey")
        mapOf(
            "survey_status" to mapOf("collector_closed" to (survey.get("collectorClosed")?.asBoolean ?: false)),
            "html" to survey.text("html")
        )
    }
}
