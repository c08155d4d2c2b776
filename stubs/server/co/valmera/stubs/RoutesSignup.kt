// Routes of the sign-up sheets: the country list, narrowed by the search text.
package co.valmera.stubs

fun BackendStub.installSignupRoutes() {
    route("GET", "api/countries") {
        mapOf("data" to store.search(store.all("countries"), it.query("search"), "countryname", "countryISO", "courtryCode"))
    }
}
