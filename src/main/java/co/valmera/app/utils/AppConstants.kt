package co.valmera.app.utils

import android.content.Context
import android.util.Log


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

    // Tutor batches and attendance
    /** Yes/no flags of cards and permissions, as the server sends them. */
    enum class CardUserType(val value: Int) { NO(0), YES(1) }

    enum class SortOrder(val value: String) { CREATED_AT("createdAt") }

    /** Where a help video shows. */
    enum class HelpVideoType(val value: String) { HOME_BOTTOM("HOME_BOTTOM"), HOME_CENTER("HOME_CENTER") }

    /** User types as stored in UserPrefs. */
    enum class UserRole(val value: Int) { STUDENT(1), PARENT(2), TUTOR(3), GUEST(4) }

    /** Records a user action in the log. */
    fun logEvent(context: Context?, event: String) {
        Log.i("AppConstants", event)
    }
}
