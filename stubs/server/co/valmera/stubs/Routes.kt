// Route table of the backend stand-in, one route per ApiHelper call. To add a route, write one line:
//   route("GET", "api/{org}/store/tabs/{id}") { store.byId("tabs", it.param("id")) ?: notFound() }
// composing Store operations (all/find/byId/filter/search/page/insert/update/delete) with the request's path params,
// query (it.query/it.int), headers (it.header) and body (it.body). Return a Response(...) for a status other than 200.
package co.valmera.stubs

fun notFound(message: String = "not found") = Response(404, mapOf("message" to message))

/** The signed-in user: the one whose accessToken is the Authorization header (or the token query), else null. */
fun BackendStub.user(req: Request) =
    (req.header("Authorization")?.removePrefix("Bearer ") ?: req.query("token"))?.let { store.find("users", "accessToken", it).firstOrNull() }

fun BackendStub.installRoutes() {
    route("GET", "api/{org}/me") { user(it) ?: Response(401, mapOf("message" to "unauthorized")) }
    installCourseDetailRoutes()
    installSignupRoutes()
    installLiveRoutes()
    installCardsRoutes()
    installVideoStoreRoutes()
    installChatReportRoutes()
    installBatchesRoutes()
    installLiveRoomRoutes()
    installProfileRoutes()
    installCardsFeedbackRoutes()
}
