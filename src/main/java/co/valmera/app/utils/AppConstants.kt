package co.valmera.app.utils

/**
 * The app's shared constants.
 */
object AppConstants {

    /**
     * The organisation the user belongs to.
     */
    data class OrgDetails(
        var orgCode: String? = null,
        var orgId: Int? = null,
        var orgName: String? = null,
        var orgUrl: String? = null
    )

    /** Where a help video shows (video store: the bottom and the centre button). */
    enum class HelpVideoType(val value: String) {
        STORE_BOTTOM("STORE_BOTTOM"),
        STORE_CENTER("STORE_CENTER")
    }
}
