package co.valmera.app.data.network

/**
 * The app's REST API (Retrofit). Paths are relative to [ServerSettings.apiBaseUrl]; org-scoped calls name the
 * org in the path.
 */
interface ApiHelper {
}
