// Stand-in routes of the dynamic store and cards: a store's tabs by tab query, a tab's cards by its query and a
// card's content by its kind (the path) and cache key. Every request carries {"query", "variables": {"token"}};
// the token must be a signed-in user's.
package co.valmera.stubs

import com.google.gson.JsonObject

private fun BackendStub.cardsUser(req: Request) =
    req.body.getAsJsonObject("variables")?.get("token")?.asString?.let { store.find("users", "accessToken", it).firstOrNull() }

private fun unauthorized() = Response(401, mapOf("message" to "unauthorized"))

private fun withAuth(key: String, items: List<JsonObject>) =
    mapOf("data" to mapOf("withAuth" to mapOf(key to items)))

private fun BackendStub.ofQuery(collection: String, req: Request) =
    store.filter(collection) { it.get("org")?.asString == req.param("org") && it.get("of")?.asString == req.body.get("query")?.asString }
        .sortedBy { it.get("order")?.asInt ?: 0 }

fun BackendStub.installCardsRoutes() {
    route("POST", "api/{org}/store/tabs") { req ->
        if (cardsUser(req) == null) unauthorized() else withAuth("tabs", ofQuery("storeTabs", req))
    }
    route("POST", "api/{org}/cards") { req ->
        if (cardsUser(req) == null) unauthorized() else withAuth("cards", ofQuery("storeCards", req))
    }
    route("POST", "api/{org}/cards/{kind}") { req ->
        if (cardsUser(req) == null) return@route unauthorized()
        val content = store.filter("cardContents") {
            it.get("org")?.asString == req.param("org") && it.get("kind")?.asString == req.param("kind") &&
                it.get("cacheKey")?.asString == req.query("cacheKey")
        }.firstOrNull() ?: return@route notFound("no card ${req.query("cacheKey")}")
        mapOf("data" to content.get("data"), "newPosition" to content.get("newPosition")?.asInt)
    }
}
