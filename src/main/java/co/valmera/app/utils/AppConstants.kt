/*
 * Holds the codes the server and preferences use, as enum values. CardType2 maps a card's numeric
 * view type and its type name to each other, and any unknown input falls back to NONE. The logging
 * helpers at the end all end up in one logcat call.
 */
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

    // Tutor batches and attendance
    enum class SortOrder(val value: String) { CREATED_AT("createdAt") }

    /** User types as stored in UserPrefs. */
    enum class UserRole(val value: Int) { STUDENT(1), PARENT(2), TUTOR(3), GUEST(4) }

    /**
     * The server-driven card types: the view type of a card's row (value) and its type name (type).
     */
    enum class CardType2(val value: Int, val type: String) {
        /**
         * The view types run from 1 to 38 in declaration order, which lets each card kind get its
         * own row layout.
         */
        INFO_1(1, "INFO_1"),
        INFO_2(2, "INFO_2"),
        ONBOARDING_PROGESS(3, "ONBOARDING_PROGESS"),
        FIXED(4, "FIXED"),
        ACTION_CAROUSEL(5, "ACTION_CAROUSEL"),
        BANNER_CAROUSEL(6, "BANNER_CAROUSEL"),
        PAYMENT_CAROUSEL_CARDS(7, "PAYMENT_CAROUSEL_CARDS"),
        CAROUSEL_EVENTS(8, "CAROUSEL_EVENTS"),
        COURSE_IMAGE_CAROUSEL_NEW(9, "COURSE_IMAGE_CAROUSEL_NEW"),
        COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG(10, "COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG"),
        IMAGE_CAROUSEL_TITLE_TAG(11, "IMAGE_CAROUSEL_TITLE_TAG"),
        CAROUSEL_CARDS_WITH_TEXT_1(12, "CAROUSEL_CARDS_WITH_TEXT_1"),
        CAROUSEL_CARDS_WITH_TEXT_2(13, "CAROUSEL_CARDS_WITH_TEXT_2"),
        CAROUSEL_CARDS_WITH_TEXT_3(14, "CAROUSEL_CARDS_WITH_TEXT_3"),
        FOCUS_CONTENT(15, "FOCUS_CONTENT"),
        SHARE_APP_NEW(16, "SHARE_APP_NEW"),
        EMPTY_RESOURCE(17, "EMPTY_RESOURCE"),
        SIMPLE_CTA_HEADING(18, "SIMPLE_CTA_HEADING"),
        LISTING_VIDEOS(19, "LISTING_VIDEOS"),
        CONTINUE(20, "CONTINUE"),
        JW_INLINE_LIST(21, "JW_INLINE_LIST"),
        STAGGERED_TEXT(22, "STAGGERED_TEXT"),
        SHARE(23, "SHARE"),
        FEEDBACK_STAR(24, "FEEDBACK_STAR"),
        FEEDBACK_OPTIONS(25, "FEEDBACK_OPTIONS"),
        FEEDBACK_INPUT(26, "FEEDBACK_INPUT"),
        CONTENT_CAROUSEL(27, "CONTENT_CAROUSEL"),
        EZ_CREDIT(28, "EZ_CREDIT"),
        FEEDBACK_CONTENT_RATING(29, "FEEDBACK_CONTENT_RATING"),
        GAMES_LISTING(30, "GAMES_LISTING"),
        TEXT_LIST(31, "TEXT_LIST"),
        LISTING_WITHOUT_FILTER_SORT(32, "LISTING_WITHOUT_FILTER_SORT"),
        COURSE_LISTING_FILTER_SORT_1(33, "COURSE_LISTING_FILTER_SORT_1"),
        LIVE(34, "LIVE"),
        WEB_VIEW(35, "WEB_VIEW"),
        STATS_TILES_CARD(36, "STATS_TILES_CARD"),
        STATS(37, "STATS"),
        SAFETY_NET_CARD(38, "SAFETY_NET_CARD"),
        /**
         * NONE (-1) is the fallback that both lookups return, so callers never get null.
         */
        NONE(-1, "NONE");

        companion object {
            /**
             * Matches on the numeric view type. An unknown number such as 99 gives NONE.
             */
            fun getInstance(value: Int): CardType2 = values().firstOrNull { it.value == value } ?: NONE

            /**
             * The name must match exactly, including case. A null or unknown name gives NONE,
             * because no entry has a null type.
             */
            fun getInstance(type: String?): CardType2 = values().firstOrNull { it.type == type } ?: NONE

            /**
             * Turns a type name into its view type. For example, "LIVE" gives 34, and an unknown
             * name gives -1.
             */
            fun valueOfType(type: String?): Int = getInstance(type).value
        }
    }

    /**
     * A server's yes/no flag for a user (search bar shown, can go live ...).
     */
    enum class CardUserType(val value: Int) {
        /**
         * INVALID (-1) is a third value beside NO (0) and YES (1).
         */
        INVALID(-1),
        NO(0),
        YES(1)
    }
    /** Where a help video shows (video store: the bottom and the centre button). */
    enum class HelpVideoType(val value: String) {
        STORE_BOTTOM("STORE_BOTTOM"),
        STORE_CENTER("STORE_CENTER"),
        HOME_BOTTOM("HOME_BOTTOM"),
        HOME_CENTER("HOME_CENTER")
    }
    /**
     * Uses the same codes as UserRole for its first three roles, but has no GUEST.
     */
    enum class UserType(val value: Int) { STUDENT(1), PARENT(2), TUTOR(3) }

    enum class ContactType(val value: String) { EMAIL("email"), MOBILE("mobile"), SMS("sms") }

    enum class TestType(val value: Int) { Online(1), Offline(2), Practice(3) }

    enum class OnlineTestType(val value: Int) { CLP_CMS(1), OTHER(2) }

    enum class PermissionType(val value: Int) { CAN_MANAGE_STUDENTS(1) }
    // Course detail: yes/no flags, content and activity types, event logging.
    enum class YesNo(val value: Int) { NO(0), YES(1) }

    enum class ContentType(val value: Int) { FOLDER(1), VIDEO(2), FILE(3), TEST(4) }

    enum class ActivityType(val value: String) { VIEW("view"), COUNT("count") }

    /**
     * The context is ignored. Each event is written as an info line tagged "AppEvent".
     */
    fun logEvent(context: android.content.Context?, event: String) {
        android.util.Log.i("AppEvent", event)
    }

    /**
     * Tutor and student events both go through logEvent, so in the log they look the same.
     */
    fun trackTutorEvent(context: android.content.Context?, event: String) = logEvent(context, event)

    fun trackStudentEvent(context: android.content.Context?, event: String) = logEvent(context, event)
}
