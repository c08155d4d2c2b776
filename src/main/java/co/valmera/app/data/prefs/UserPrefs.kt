/*
 * Declares the contract for persisted user and app state: auth tokens, org identity, user identity
 * and role flags, counters, UI settings and cached models. Values mostly come as get/save or
 * get/set pairs, but some pairs differ in type, so an implementation converts between the forms.
 * hasLoginFlag, saveLoginInfo, saveSessionInfo, saveFlag and savePair take a caller-chosen key,
 * while every other member fixes its own.
 */
package co.valmera.app.data.prefs

import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.utils.AppConstants

interface UserPrefs {

    fun hasLoginFlag(key: String): Boolean
    fun getAccessToken(): String
    fun saveAccessToken(value: String)
    fun getOrgCode(): String
    fun saveOrgCode(value: String)
    fun getSignInToken(): String
    fun saveSignInToken(value: String)
    fun getUserLanguage(): String
    fun saveUserLanguage(value: String)
    fun getUserRole(): String
    fun saveUserRole(value: String)
    fun saveStoreName(value: String)
    fun saveStoreVersion(value: String)
    fun getFcmToken(): String
    fun saveFcmToken(value: String)
    fun getDeviceToken(): String
    fun saveDeviceToken(value: String)
    /**
     * Takes a token value rather than a key, unlike hasLoginFlag.
     */
    fun hasDeviceToken(value: String): Boolean
    fun hasFcmToken(value: String): Boolean
    fun isDarkMode(): Boolean
    fun setDarkMode(darkMode: Boolean)
    /**
     * Returns String, while getUserType below returns Int and saveUserType takes Int.
     */
    fun getCurrentUserType(): String

    fun getUserType(): Int

    fun getYoutubeKeyValue(): String

    fun getOrgUrl(): String

    fun getOrgId(): String

    fun getOrgName(): String

    fun getGuestFlag(): Int

    fun getTutorFlag(): Int

    fun getStudentId(): Int

    fun getParentId(): Int

    fun getCurrentUserId(): Int

    fun getTutorId(): Int

    /**
     * Takes a Boolean while getGuestFlag returns Int; saveGuestFlagInt writes the Int form
     * directly.
     */
    fun setGuestFlag(flag: Boolean)

    /**
     * Same split as the guest flag: Boolean here, Int from getTutorFlag and in saveTutorFlagInt.
     */
    fun setTutorFlag(flag: Boolean)

    fun setStudentId(id: Int)

    fun setParentId(id: Int)

    fun setTutorId(id: Int)

    /**
     * The getters from here on are nullable, unlike the String getters above, so callers must
     * handle null.
     */
    fun getUserPhone(): String?

    fun getUserEmail(): String?

    fun getUserName(): String?

    fun getTutorName(): String?

    fun getUserImage(): String?

    fun getCurrentUserName(): String?

    fun getLastLoginTime(): Int

    fun saveLastLoginTime(time: Int)

    /**
     * Both this method and saveSessionInfo store a String under a key the caller supplies.
     */
    fun saveLoginInfo(key:String,value: String)
    fun saveSessionInfo(key:String,value: String)

    fun isFirstLaunch(): Boolean

    fun isPremiumUser(): Boolean

    /**
     * Nullable on read, while saveSelectedTabs only accepts a non-null set.
     */
    fun getSelectedTabs(): HashSet<String>?

    fun getTotalStudents(): String?

    fun isOfflineMode(): Boolean

    fun getTutorPremiumStatus(): Int

    fun getAppUsageStartDate(): String

    fun getGuestId(): Int

    fun getOrgCreatedDate(): String

    fun getUtmModel(): UtmModel

    /**
     * Takes a String value alongside the model; clearUtmData removes what this stores.
     */
    fun saveUtmModel(utmModel: UtmModel, value: String)

    fun clearUtmData()

    fun getDeviceId(): String

    /**
     * Takes a nullable Long, while saveCurrentUserId and getCurrentUserId use Int.
     */
    fun saveUserId(id: Long?)

    fun getBannerCount(): Int

    fun getTotalSignedUp(): Int

    fun isTrialActive(): Boolean

    fun getLoginCount(): Int

    fun getAppVersion(): String

    fun getLocaleCode(): Int

    /**
     * Int form of the locale; saveLocale takes a String form.
     */
    fun saveLocaleCode(localeCode: Int)

    fun getSignedUpCount(): Int

    fun saveSignedUpCount(count: Int)

    fun saveOrgDetails(orgDetails: AppConstants.OrgDetails)

    fun saveTwoInts(first: Int, second: Int)

    fun saveUserDetails(userName: String,userPhone:String,userEmail:String,userImage:String)

    fun saveUserImage(userImage: String)

    fun saveUserPhone(userPhone: String)

    fun saveUserEmail(userEmail: String)

    fun saveUserName(userName: String)

    fun saveTutorName(tutorName: String)

    fun saveOrgName(orgName: String)

    fun saveOrgId(orgId: String)

    fun saveOrgUrl(orgUrl: String)

    fun saveUserType(userType: Int)

    fun saveCurrentUserId(userId: Int)

    fun saveFlag(key:String,flag: Boolean)

    fun saveGuestFlagInt(value: Int)

    fun saveParentFlag(value: Int)

    fun saveStudentFlag(value: Int)

    fun saveTutorFlagInt(value: Int)

    fun getCurrentUserRollNo(): String?

    fun getIntByIndex(index: Int): Int

    /**
     * Like getIntByIndex, this selects its value by position rather than by key.
     */
    fun getStringByIndex(index: Int): String

    fun setFirstLaunch(isFirstLaunch: Boolean)

    fun setPremiumUser(isPremiumUser: Boolean)

    fun setTotalSignedUp(count : Int)

    fun setNotificationsOn(state: Boolean)

    fun isNotificationsOn(): Boolean

    fun getPlaybackSpeed(): Float

    fun savePlaybackSpeed(speed: Float)

    fun saveSelectedTabs(selectedTabList: HashSet<String>)

    fun getBannerIndex(): Int

    fun getVideoCount(): Int

    fun getCourseCount(): Int

    fun getBatchCount(): Int

    fun getStudentCount(): Int

    fun saveBannerCount(count : Int)

    fun saveBannerIndex(index: Int)

    fun getRetryCount(): Int

    fun saveRetryCount(count : Int)

    fun saveCourseCount(count : Int)

    fun saveBatchCount(count : Int)

    fun saveStudentCount(count : Int)

    fun saveVideoCount(count : Int)

    fun isSoundOn(): Boolean

    fun setSoundOn(state: Boolean)

    fun getPageIndex(): Int

    fun savePageIndex(state: Int)

    fun isTutorVerified(): Boolean

    fun getSavedPosition(): Int

    fun saveSavedPosition(position: Int)

    fun setRefreshToken(refreshToken: String)

    /**
     * The token expiry next to it is read as Long? but set from a String.
     */
    fun getRefreshToken(): String?

    fun getTokenExpiryTime(): Long?

    fun setTokenExpiryTime(time: String)

    fun getUxCamEnabled(): Int

    /**
     * Int-valued, while isUxCamEnabledFlag exposes a Boolean.
     */
    fun setUxCamEnabled(state: Int)

    fun getSessionId(): String?

    fun getHelpVideos(): ArrayList<HelpVideoData>

    fun saveHelpVideos(tempHelpArray: ArrayList<HelpVideoData> )

    fun savePair(key: String, count: Int)

    fun saveLoginCount(count: Int)

    fun isUxCamEnabledFlag(): Boolean

    fun setAppUsageStartDate(startDate: String)

    fun setOrgCreatedDate(createdDate: String)

    fun saveLocale(localeCode: String)

    fun setTotalStudents(count: String)

    fun setYoutubeKey(value: String)

    fun getOverviewStates(): GetOverviewModel.States

    fun saveTutorPremiumStatus(status: Int)

    fun setTrialActive(status: Boolean)

    fun setUserCreatedDate(createdDate: String)

    fun setAppActiveFlag(appActiveFlag: Boolean)

    fun getYoutubeHtml(): String?

    fun setYoutubeHtml(ytKey: String)
}
