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

    enum class UserType(val value: Int) { STUDENT(1), PARENT(2), TUTOR(3) }

    enum class ContactType(val value: String) { EMAIL("email"), MOBILE("mobile"), SMS("sms") }

    enum class TestType(val value: Int) { Online(1), Offline(2), Practice(3) }

    enum class OnlineTestType(val value: Int) { CLP_CMS(1), OTHER(2) }

    enum class PermissionType(val value: Int) { CAN_MANAGE_STUDENTS(1) }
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
