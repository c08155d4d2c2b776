/*
 * Lists what a view model may ask of its host view, with a default body for every method, so an
 * implementer overrides only what it supports. A call that nothing overrides gets a neutral
 * answer: false, 0, 0f, null or no action. getPermissionRequests gives an empty array, and
 * canShowMessage is the one default with real logic.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import java.util.ArrayList;

import b.a.c_2;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;

/**
 * What a ViewModel may ask of the shared view-model base (BaseView): user role and error handling.
 */
public interface BaseContract {

    /**
     * Role checks default to false, so without an override a view model treats the user as neither
     * tutor nor student.
     */
    default boolean isTutor() { return false; }
    default boolean isStudent() { return false; }
    /** Shows the error; the bundle and tag name the call to repeat. */
    default void handleError(RetrofitException e, Bundle bundle, String apiTag) {}
    // Batches list (BatchesListViewModel): the user, the organisation and the shared UI state.
    default boolean isGuest() { return false; }
    /**
     * Strings and models default to null, so callers must handle null when the host does not
     * override.
     */
    default String getOrgUrl() { return null; }
    default String getSignInToken() { return null; }
    default int getBannerCount() { return 0; }
    default int getBannerIndex() { return 0; }
    default boolean isSoundOn() { return false; }
    default int getPageIndex() { return 0; }
    default boolean isOfflineModeEnabled() { return false; }
    default boolean isPremiumUser() { return false; }
    default boolean isTutorialCompleted() { return false; }
    default boolean isNotificationsEnabled() { return false; }
    default boolean isGuestUser() { return false; }
    default boolean isTutorUser() { return false; }
    default boolean isBusy() { return false; }
    default boolean isDarkModeEnabled() { return false; }
    default int getBadgeCount() { return 0; }
    default UserBaseModel getUserBaseModel() { return null; }
    default OrganizationDetails getCachedOrganizationDetails() { return null; }
    default int getLoginType() { return 0; }
    /**
     * Returns null by default, not an empty list, so iterating the result needs a null check.
     */
    default ArrayList<HelpVideoData> getHelpVideos() { return null; }
    default void clearHelpVideos() {}
    default int getCartCount() { return 0; }
    default void refreshUserData() {}
    default DeeplinkModel getDeeplinkModel() { return null; }
    default void clearDeeplink() {}
    default void showMessage(String title, String message) {}
    default void showProgress(boolean isShow) {}
    default void showRetry(boolean isShow) {}
    default void trackEvent(Bundle event, String eventName) {}
    default void showToast(String message) {}
    /**
     * Both validators reject every input until overridden.
     */
    default boolean isValidEmail(String email) { return false; }
    default boolean isValidPhone(String phone) { return false; }
    /**
     * Takes a boxed Integer, so a null badge count reaches an override unchanged.
     */
    default void setBadgeCount(Integer badgeCount) {}
    default void setCurrentTab(int tabIndex) {}
    default OrganizationDetails getOrganizationDetails() { return null; }
    default float getTaxValue() { return 0f; }
    /**
     * Returns null by default, unlike getPermissionRequests below, which returns an empty array;
     * callers must treat the two differently.
     */
    default c_2[] checkPermissions(String... permissions) { return null; }
    // The rest of the base contract, as BaseDelegateViewModel hands it on; BaseView answers them.
    default void setLoading(boolean isLoading) {}
    default boolean isParent() { return false; }
    /**
     * Trims before testing: null gives false, "  " gives false, " ok " gives true.
     */
    default boolean canShowMessage(String msg) { return msg != null && !msg.trim().isEmpty(); }
    default boolean isFeatureEnabled(String key) { return false; }
    default String getUserName() { return null; }
    default String getAuthToken() { return null; }
    default boolean isAdmin() { return false; }
    default boolean isManager() { return false; }
    default boolean isTrialUser() { return false; }
    default void logout() {}
    default void updateProgress(int percentage) {}
    default int getProgress() { return 0; }
    /**
     * Ids default to 0, so without an override a view model cannot tell a missing id from id 0.
     */
    default int getOrganizationId() { return 0; }
    /**
     * No-op by default: without an override, a retry requested with the bundle and screen name
     * does nothing.
     */
    default void retryCall(Bundle b, String mScreenName) {}
    default int getUserId() { return 0; }
    default void setNetworkDisconnected(boolean isDisconnected) {}
    default c_2[] getPermissionRequests(String... permissions) { return new c_2[0]; }
    default void handleStatusCode(Integer statusCode) {}
    default int getStudentId() { return 0; }
    default int getTutorId() { return 0; }
    default boolean isSubscribed() { return false; }
    default DeeplinkModel getDeeplink() { return null; }
    default int getUserType() { return 0; }
    default UserBaseModel getCurrentUser() { return null; }
    default void resetSession() {}
    default void onContentOpened(String batchCode, String contentId) {}
    /**
     * Defaults to false, so a host that overrides nothing reads as logged out.
     */
    default boolean isLoggedIn() { return false; }
}
