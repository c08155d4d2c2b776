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

    enum class CardUserType(val value: Int) { YES(1), NO(0) }

    enum class UserType(val value: Int) { STUDENT(1), PARENT(2), TUTOR(3) }

    enum class ContactType(val value: String) { EMAIL("email"), MOBILE("mobile"), SMS("sms") }

    enum class TestType(val value: Int) { Online(1), Offline(2), Practice(3) }

    enum class OnlineTestType(val value: Int) { CLP_CMS(1), OTHER(2) }

    enum class PermissionType(val value: Int) { CAN_MANAGE_STUDENTS(1) }
}
