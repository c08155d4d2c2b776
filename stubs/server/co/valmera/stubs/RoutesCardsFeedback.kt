// Stand-in route of the feedback cards' answers: stores the answer given on the feedback card of a cache key, with
// the user who gave it, in "feedbackAnswers".
package co.valmera.stubs

import com.google.gson.JsonObject

fun BackendStub.installCardsFeedbackRoutes() {
    route("POST", "api/{org}/cards/feedback/answer") { req ->
        val token = req.body.getAsJsonObject("variables")?.get("token")?.asString
        val user = token?.let { store.find("users", "accessToken", it).firstOrNull() }
            ?: return@route Response(401, mapOf("message" to "unauthorized"))
        store.filter("cardContents") {
            it.get("org")?.asString == req.param("org") && it.get("kind")?.asString == "feedback" &&
                it.get("cacheKey")?.asString == req.query("cacheKey")
        }.firstOrNull() ?: return@route notFound("no feedback card ${req.query("cacheKey")}")
        val answer = JsonObject().apply {
            addProperty("org", req.param("org"))
            addProperty("cacheKey", req.query("cacheKey"))
            add("userId", user.get("id"))
            add("answer", req.body.get("answer"))
        }
        mapOf("id" to store.insert("feedbackAnswers", answer).get("id"))
    }
}
