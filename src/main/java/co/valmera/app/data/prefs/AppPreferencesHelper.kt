/*
 * Keeps session tokens, organisation and user details, counters and settings as key-value pairs in
 * one private SharedPreferences file. Small private helpers read each key with a fallback default
 * and write each key through its own editor with apply(), so new values are visible in memory at
 * once while the disk write happens later. Most getters fall back to an empty string, 0, false or
 * true when a key is missing; a few return null instead. Two values are kept as Gson JSON strings:
 * the UTM model and the help-video list.
 */
package co.valmera.app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [UserPrefs] kept in the SharedPreferences file "valmera_pref".
 */
@Singleton
class AppPreferencesHelper @Inject constructor(context: Context) : UserPrefs {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * Gson (de)serialises the values kept as JSON strings: the UTM model and the help-video list.
     */
    private val gson = Gson()

    /**
     * The elvis gives Kotlin callers a non-null String even when the platform call yields null.
     */
    private fun str(key: String, default: String = "") = prefs.getString(key, default) ?: default
    private fun int(key: String, default: Int = 0) = prefs.getInt(key, default)
    private fun bool(key: String, default: Boolean = false) = prefs.getBoolean(key, default)
    /**
     * Per the platform contract, putString with a null value removes the key rather than storing
     * null.
     */
    private fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()
    /**
     * Every put opens its own editor, so saving several keys through separate puts makes separate
     * edits; saveUtmModel, clearUtmData and saveTwoInts batch their keys into one edit instead.
     */
    private fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    private fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * Only checks whether the key exists, so a flag saved as false still returns true.
     */
    override fun hasLoginFlag(key: String) = prefs.contains(key)
    /**
     * Token getters return an empty string, not null, when nothing has been saved.
     */
    override fun getAccessToken() = str("PREF_KEY_ACCESS_TOKEN")
    override fun saveAccessToken(value: String) = put("PREF_KEY_ACCESS_TOKEN", value)
    override fun getOrgCode() = str("PREF_KEY_ORG_CODE")
    override fun saveOrgCode(value: String) = put("PREF_KEY_ORG_CODE", value)
    override fun getSignInToken() = str("PREF_KEY_SIGN_IN_TOKEN")
    override fun saveSignInToken(value: String) = put("PREF_KEY_SIGN_IN_TOKEN", value)
    override fun getUserLanguage() = str("PREF_KEY_USER_LANGUAGE")
    override fun saveUserLanguage(value: String) = put("PREF_KEY_USER_LANGUAGE", value)
    override fun getUserRole() = str("PREF_KEY_USER_ROLE")
    override fun saveUserRole(value: String) = put("PREF_KEY_USER_ROLE", value)
    override fun saveStoreName(value: String) = put("PREF_KEY_STORE_NAME", value)
    override fun saveStoreVersion(value: String) = put("PREF_KEY_STORE_VERSION", value)
    override fun getFcmToken() = str("PREF_KEY_FCM_TOKEN")
    override fun saveFcmToken(value: String) = put("PREF_KEY_FCM_TOKEN", value)
    override fun getDeviceToken() = str("PREF_KEY_DEVICE_TOKEN")
    override fun saveDeviceToken(value: String) = put("PREF_KEY_DEVICE_TOKEN", value)
    override fun hasDeviceToken(value: String) = getDeviceToken() == value
    override fun hasFcmToken(value: String) = getFcmToken() == value
    override fun isDarkMode() = bool("PREF_KEY_DARK_MODE")
    override fun setDarkMode(darkMode: Boolean) = put("PREF_KEY_DARK_MODE", darkMode)
    /**
     * The text form of getUserType, so "-1" when no type has been saved.
     */
    override fun getCurrentUserType() = getUserType().toString()
    /**
     * The -1 default keeps "never saved" apart from a real type 0.
     */
    override fun getUserType() = int(KEY_USER_TYPE, -1)
    override fun getYoutubeKeyValue() = str("PREF_KEY_YOUTUBE_KEY")
    override fun getOrgUrl() = str("PREF_KEY_ORG_URL")
    override fun getOrgId() = str("PREF_KEY_ORG_ID")
    override fun getOrgName() = str("PREF_KEY_ORG_NAME")
    override fun getGuestFlag() = int("PREF_KEY_GUEST_FLAG")
    override fun getTutorFlag() = int("PREF_KEY_TUTOR_FLAG")
    override fun getStudentId() = int("PREF_KEY_STUDENT_ID")
    override fun getParentId() = int("PREF_KEY_PARENT_ID")
    override fun getCurrentUserId() = int(KEY_USER_ID)
    override fun getTutorId() = int("PREF_KEY_TUTOR_ID")
    /**
     * The Boolean is stored as an int, 1 or 0, under the same key that getGuestFlag reads.
     */
    override fun setGuestFlag(flag: Boolean) = saveGuestFlagInt(if (flag) 1 else 0)
    override fun setTutorFlag(flag: Boolean) = saveTutorFlagInt(if (flag) 1 else 0)
    override fun setStudentId(id: Int) = put("PREF_KEY_STUDENT_ID", id)
    override fun setParentId(id: Int) = put("PREF_KEY_PARENT_ID", id)
    override fun setTutorId(id: Int) = put("PREF_KEY_TUTOR_ID", id)
    /**
     * These profile getters return null, not an empty string, when the key was never written.
     */
    override fun getUserPhone(): String? = prefs.getString("PREF_KEY_USER_PHONE", null)
    override fun getUserEmail(): String? = prefs.getString("PREF_KEY_USER_EMAIL", null)
    override fun getUserName(): String? = prefs.getString("PREF_KEY_USER_NAME", null)
    override fun getTutorName(): String? = prefs.getString("PREF_KEY_TUTOR_NAME", null)
    override fun getUserImage(): String? = prefs.getString("PREF_KEY_USER_IMAGE", null)
    override fun getCurrentUserName(): String? = getUserName()
    override fun getLastLoginTime() = int("PREF_KEY_LAST_LOGIN_TIME")
    override fun saveLastLoginTime(time: Int) = put("PREF_KEY_LAST_LOGIN_TIME", time)
    /**
     * Writes under a key chosen by the caller, which shares the namespace of the fixed keys, so
     * passing "PREF_KEY_ACCESS_TOKEN" would overwrite the access token.
     */
    override fun saveLoginInfo(key: String, value: String) = put(key, value)
    override fun saveSessionInfo(key: String, value: String) = put(key, value)
    /**
     * Defaults to true, so a fresh install counts as a first launch until setFirstLaunch(false) is
     * stored.
     */
    override fun isFirstLaunch() = bool("PREF_KEY_FIRST_LAUNCH", true)
    override fun isPremiumUser() = bool("PREF_KEY_PREMIUM_USER")
    /**
     * Copies the set because the platform forbids changing the instance that getStringSet returns;
     * a missing key gives null.
     */
    override fun getSelectedTabs(): HashSet<String>? =
        prefs.getStringSet("PREF_KEY_SELECTED_TABS", null)?.let { HashSet(it) }
    override fun getTotalStudents(): String? = prefs.getString("PREF_KEY_TOTAL_STUDENTS", null)
    override fun isOfflineMode() = bool("PREF_KEY_OFFLINE_MODE")
    override fun getTutorPremiumStatus() = int(KEY_TUTOR_PREMIUM_STATUS)
    override fun getAppUsageStartDate() = str(KEY_APP_USAGE_START_DATE)
    override fun getGuestId() = int("PREF_KEY_GUEST_ID")
    override fun getOrgCreatedDate() = str(KEY_ORG_CREATED_DATE)
    /**
     * A missing key gives a new default UtmModel rather than null.
     */
    override fun getUtmModel(): UtmModel =
        prefs.getString("PREF_KEY_UTM_MODEL", null)?.let { gson.fromJson(it, UtmModel::class.java) } ?: UtmModel()
    /**
     * Both keys are written in one edit so they are applied together; value is stored beside the
     * JSON under its own key.
     */
    override fun saveUtmModel(utmModel: UtmModel, value: String) {
        prefs.edit().putString("PREF_KEY_UTM_MODEL", gson.toJson(utmModel)).putString("PREF_KEY_UTM_VALUE", value).apply()
    }
    override fun clearUtmData() {
        prefs.edit().remove("PREF_KEY_UTM_MODEL").remove("PREF_KEY_UTM_VALUE").apply()
    }
    /**
     * The device id is created on the first read as a random UUID and stored, so every later read
     * returns that same id.
     */
    override fun getDeviceId(): String = prefs.getString("PREF_KEY_DEVICE_ID", null)
        ?: UUID.randomUUID().toString().also { put("PREF_KEY_DEVICE_ID", it) }
    /**
     * The Long is narrowed with toInt, which keeps the low 32 bits (4294967297L is saved as 1); a
     * null id is saved as 0.
     */
    override fun saveUserId(id: Long?) = saveCurrentUserId(id?.toInt() ?: 0)
    override fun getBannerCount() = int("PREF_KEY_BANNER_COUNT")
    override fun getTotalSignedUp() = int("PREF_KEY_TOTAL_SIGNED_UP")
    override fun isTrialActive() = bool("PREF_KEY_TRIAL_ACTIVE")
    override fun getLoginCount() = int("PREF_KEY_LOGIN_COUNT")
    override fun getAppVersion() = str("PREF_KEY_APP_VERSION")
    override fun getLocaleCode() = int("PREF_KEY_LOCALE_CODE")
    override fun saveLocaleCode(localeCode: Int) = put("PREF_KEY_LOCALE_CODE", localeCode)
    override fun getSignedUpCount() = int(KEY_SIGNED_UP_COUNT)
    override fun saveSignedUpCount(count: Int) = put(KEY_SIGNED_UP_COUNT, count)
    /**
     * Only non-null fields are written, so a null field leaves the previously stored value in
     * place; orgId is stored as its string form.
     */
    override fun saveOrgDetails(orgDetails: AppConstants.OrgDetails) {
        orgDetails.orgCode?.let { saveOrgCode(it) }
        orgDetails.orgId?.let { saveOrgId(it.toString()) }
        orgDetails.orgName?.let { saveOrgName(it) }
        orgDetails.orgUrl?.let { saveOrgUrl(it) }
    }
    /**
     * Writes index keys 0 and 1 in one edit; getIntByIndex(0) and getIntByIndex(1) read them back.
     */
    override fun saveTwoInts(first: Int, second: Int) {
        prefs.edit().putInt("PREF_KEY_INT_0", first).putInt("PREF_KEY_INT_1", second).apply()
    }
    /**
     * Four separate edits, one per field, each applied on its own.
     */
    override fun saveUserDetails(userName: String, userPhone: String, userEmail: String, userImage: String) {
        saveUserName(userName)
        saveUserPhone(userPhone)
        saveUserEmail(userEmail)
        saveUserImage(userImage)
    }
    override fun saveUserImage(userImage: String) = put("PREF_KEY_USER_IMAGE", userImage)
    override fun saveUserPhone(userPhone: String) = put("PREF_KEY_USER_PHONE", userPhone)
    override fun saveUserEmail(userEmail: String) = put("PREF_KEY_USER_EMAIL", userEmail)
    override fun saveUserName(userName: String) = put("PREF_KEY_USER_NAME", userName)
    override fun saveTutorName(tutorName: String) = put("PREF_KEY_TUTOR_NAME", tutorName)
    override fun saveOrgName(orgName: String) = put("PREF_KEY_ORG_NAME", orgName)
    override fun saveOrgId(orgId: String) = put("PREF_KEY_ORG_ID", orgId)
    override fun saveOrgUrl(orgUrl: String) = put("PREF_KEY_ORG_URL", orgUrl)
    override fun saveUserType(userType: Int) = put(KEY_USER_TYPE, userType)
    override fun saveCurrentUserId(userId: Int) = put(KEY_USER_ID, userId)
    override fun saveFlag(key: String, flag: Boolean) = put(key, flag)
    override fun saveGuestFlagInt(value: Int) = put("PREF_KEY_GUEST_FLAG", value)
    override fun saveParentFlag(value: Int) = put("PREF_KEY_PARENT_FLAG", value)
    override fun saveStudentFlag(value: Int) = put("PREF_KEY_STUDENT_FLAG", value)
    override fun saveTutorFlagInt(value: Int) = put("PREF_KEY_TUTOR_FLAG", value)
    override fun getCurrentUserRollNo(): String? = prefs.getString("PREF_KEY_ROLL_NO", null)
    /**
     * Builds the key from the index: index 1 reads "PREF_KEY_INT_1", which defaults to 0.
     */
    override fun getIntByIndex(index: Int) = int("PREF_KEY_INT_$index")
    /**
     * Builds its key from the index in the same way, falling back to an empty string.
     */
    override fun getStringByIndex(index: Int) = str("PREF_KEY_STRING_$index")
    override fun setFirstLaunch(isFirstLaunch: Boolean) = put("PREF_KEY_FIRST_LAUNCH", isFirstLaunch)
    override fun setPremiumUser(isPremiumUser: Boolean) = put("PREF_KEY_PREMIUM_USER", isPremiumUser)
    override fun setTotalSignedUp(count: Int) = put("PREF_KEY_TOTAL_SIGNED_UP", count)
    override fun setNotificationsOn(state: Boolean) = put("PREF_KEY_NOTIFICATIONS_ON", state)
    /**
     * Notifications count as on until a value is stored.
     */
    override fun isNotificationsOn() = bool("PREF_KEY_NOTIFICATIONS_ON", true)
    /**
     * Playback speed defaults to normal speed, 1.0, when none is saved.
     */
    override fun getPlaybackSpeed() = prefs.getFloat("PREF_KEY_PLAYBACK_SPEED", 1f)
    override fun savePlaybackSpeed(speed: Float) = prefs.edit().putFloat("PREF_KEY_PLAYBACK_SPEED", speed).apply()
    override fun saveSelectedTabs(selectedTabList: HashSet<String>) =
        prefs.edit().putStringSet("PREF_KEY_SELECTED_TABS", selectedTabList).apply()
    override fun getBannerIndex() = int("PREF_KEY_BANNER_INDEX")
    override fun getVideoCount() = int("PREF_KEY_VIDEO_COUNT")
    override fun getCourseCount() = int("PREF_KEY_COURSE_COUNT")
    override fun getBatchCount() = int("PREF_KEY_BATCH_COUNT")
    override fun getStudentCount() = int("PREF_KEY_STUDENT_COUNT")
    override fun saveBannerCount(count: Int) = put("PREF_KEY_BANNER_COUNT", count)
    override fun saveBannerIndex(index: Int) = put("PREF_KEY_BANNER_INDEX", index)
    override fun getRetryCount() = int("PREF_KEY_RETRY_COUNT")
    override fun saveRetryCount(count: Int) = put("PREF_KEY_RETRY_COUNT", count)
    override fun saveCourseCount(count: Int) = put("PREF_KEY_COURSE_COUNT", count)
    override fun saveBatchCount(count: Int) = put("PREF_KEY_BATCH_COUNT", count)
    override fun saveStudentCount(count: Int) = put("PREF_KEY_STUDENT_COUNT", count)
    override fun saveVideoCount(count: Int) = put("PREF_KEY_VIDEO_COUNT", count)
    override fun isSoundOn() = bool("PREF_KEY_SOUND_ON", true)
    override fun setSoundOn(state: Boolean) = put("PREF_KEY_SOUND_ON", state)
    override fun getPageIndex() = int("PREF_KEY_PAGE_INDEX")
    override fun savePageIndex(state: Int) = put("PREF_KEY_PAGE_INDEX", state)
    override fun isTutorVerified() = bool("PREF_KEY_TUTOR_VERIFIED")
    override fun getSavedPosition() = int("PREF_KEY_SAVED_POSITION")
    override fun saveSavedPosition(position: Int) = put("PREF_KEY_SAVED_POSITION", position)
    override fun setRefreshToken(refreshToken: String) = put("PREF_KEY_REFRESH_TOKEN", refreshToken)
    override fun getRefreshToken(): String? = prefs.getString("PREF_KEY_REFRESH_TOKEN", null)
    /**
     * The expiry is stored as text and parsed on read: "3600" gives 3600L, while a missing or
     * non-numeric value gives null.
     */
    override fun getTokenExpiryTime(): Long? = prefs.getString("PREF_KEY_TOKEN_EXPIRY", null)?.toLongOrNull()
    override fun setTokenExpiryTime(time: String) = put("PREF_KEY_TOKEN_EXPIRY", time)
    override fun getUxCamEnabled() = int("PREF_KEY_UXCAM_ENABLED")
    override fun setUxCamEnabled(state: Int) = put("PREF_KEY_UXCAM_ENABLED", state)
    override fun getSessionId(): String? = prefs.getString("PREF_KEY_SESSION_ID", null)
    /**
     * The anonymous TypeToken keeps the generic element type, so Gson builds HelpVideoData items.
     * A missing key gives an empty list.
     */
    override fun getHelpVideos(): ArrayList<HelpVideoData> = prefs.getString("PREF_KEY_HELP_VIDEOS", null)
        ?.let { gson.fromJson<ArrayList<HelpVideoData>>(it, object : TypeToken<ArrayList<HelpVideoData>>() {}.type) }
        ?: arrayListOf()
    override fun saveHelpVideos(tempHelpArray: ArrayList<HelpVideoData>) =
        put("PREF_KEY_HELP_VIDEOS", gson.toJson(tempHelpArray))
    override fun savePair(key: String, count: Int) = put(key, count)
    override fun saveLoginCount(count: Int) = put("PREF_KEY_LOGIN_COUNT", count)
    /**
     * Enabled only when the stored int is exactly 1; the default 0 and every other value count as
     * off.
     */
    override fun isUxCamEnabledFlag() = getUxCamEnabled() == 1
    override fun setAppUsageStartDate(startDate: String) = put(KEY_APP_USAGE_START_DATE, startDate)
    override fun setOrgCreatedDate(createdDate: String) = put(KEY_ORG_CREATED_DATE, createdDate)
    override fun saveLocale(localeCode: String) = put("PREF_KEY_LOCALE", localeCode)
    override fun setTotalStudents(count: String) = put("PREF_KEY_TOTAL_STUDENTS", count)
    override fun setYoutubeKey(value: String) = put("PREF_KEY_YOUTUBE_KEY", value)
    override fun getOverviewStates() = GetOverviewModel.States()
    override fun saveTutorPremiumStatus(status: Int) = put(KEY_TUTOR_PREMIUM_STATUS, status)
    override fun setTrialActive(status: Boolean) = put("PREF_KEY_TRIAL_ACTIVE", status)
    override fun setUserCreatedDate(createdDate: String) = put("PREF_KEY_USER_CREATED_DATE", createdDate)
    override fun setAppActiveFlag(appActiveFlag: Boolean) = put("PREF_KEY_APP_ACTIVE", appActiveFlag)
    override fun getYoutubeHtml(): String? = prefs.getString("PREF_KEY_YOUTUBE_HTML", null)
    override fun setYoutubeHtml(ytKey: String) = put("PREF_KEY_YOUTUBE_HTML", ytKey)

    /**
     * PREF_NAME names the file. The other constants hold keys that more than one member reads or
     * writes.
     */
    companion object {
        const val PREF_NAME = "valmera_pref"
        const val KEY_USER_TYPE = "PREF_KEY_CURRENT_USER_TYPE"
        const val KEY_USER_ID = "PREF_KEY_CURRENT_USER_ID"
        const val KEY_TUTOR_PREMIUM_STATUS = "PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS"
        const val KEY_ORG_CREATED_DATE = "PREF_KEY_ORG_CREATED_DATE"
        const val KEY_APP_USAGE_START_DATE = "PREF_KEY_APP_USAGE_START_DATE"
        const val KEY_SIGNED_UP_COUNT = "PREF_KEY_SIGNED_UP_COUNT"
    }
}
