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
    // Course detail (issue 7): yes/no flags, content and activity types, event logging.
    enum class YesNo(val value: Int) { NO(0), YES(1) }

    enum class CardUserType(val value: Int) { NO(0), YES(1) }

    enum class ContentType(val value: Int) { FOLDER(1), VIDEO(2), FILE(3), TEST(4) }

    enum class ActivityType(val value: String) { VIEW("view"), COUNT("count") }

    fun logEvent(context: android.content.Context?, event: String) {
        android.util.Log.i("AppEvent", event)
    }

    fun trackTutorEvent(context: android.content.Context?, event: String) = logEvent(context, event)

    fun trackStudentEvent(context: android.content.Context?, event: String) = logEvent(context, event)
}
