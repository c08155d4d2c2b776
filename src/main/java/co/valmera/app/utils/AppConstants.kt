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

    /** A yes/no flag as the API sends it. */
    enum class CardUserType(val value: Int) { YES(1), NO(0) }

    /** Content kinds as the API numbers them. */
    enum class ContentType(val value: Int) { VIDEO(1), DOCUMENT(2), TEST(3) }
}
