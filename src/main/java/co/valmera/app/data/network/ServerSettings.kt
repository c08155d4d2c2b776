package co.valmera.app.data.network

/**
 * The one place that holds every server address the app talks to. Tests and the start command point it at
 * the stand-ins they started.
 */
object ServerSettings {
    /**
     * Each address is a var so tests and the start command can repoint it at runtime.
     */
    var apiBaseUrl = "https://api.valmera.example/"
    var chatSocketUrl = "https://chatsocket.example"
    var liveSocketUrl = "https://livebe.example:4996"
    var liveServerUrl = "https://livepro.example:4443/"
    var speedTestConfigUrl = "https://www.speedtest.net/speedtest-config.php"
    var speedTestServersUrl = "https://www.speedtest.net/speedtest-servers-static.php"
}
