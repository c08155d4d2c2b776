package co.valmera.app.data.model.openvidu

/** A speed-test server: where it is and who runs it. */
data class URLInfo(val lat: Double, val lon: Double, val name: String, val country: String, val cc: String, val sponsor: String, val host: String)
