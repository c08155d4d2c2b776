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

    boolean isTutor();

    boolean isStudent();

    /** Shows the error; the bundle and tag name the call to repeat. */
    void handleError(RetrofitException e, Bundle b, String apiTag);

    // Batches list (BatchesListViewModel): the user, the organisation and the shared UI state.
    boolean isGuest();

    String getOrgUrl();

    String getSignInToken();

    int getBannerCount();

    int getBannerIndex();

    boolean isSoundOn();

    int getPageIndex();

    boolean isOfflineModeEnabled();

    boolean isPremiumUser();

    boolean isTutorialCompleted();

    boolean isNotificationsEnabled();

    boolean isGuestUser();

    boolean isTutorUser();

    boolean isBusy();

    boolean isDarkModeEnabled();

    int getBadgeCount();

    UserBaseModel getUserBaseModel();

    OrganizationDetails getCachedOrganizationDetails();

    int getLoginType();

    ArrayList<HelpVideoData> getHelpVideos();

    void clearHelpVideos();

    int getCartCount();

    void refreshUserData();

    DeeplinkModel getDeeplinkModel();

    void clearDeeplink();

    void showMessage(String title, String message);

    void showProgress(boolean isShow);

    void showRetry(boolean isShow);

    void trackEvent(Bundle event, String eventName);

    void showToast(String message);

    boolean isValidEmail(String email);

    boolean isValidPhone(String phone);

    void setBadgeCount(Integer badgeCount);

    void setCurrentTab(int tabIndex);

    OrganizationDetails getOrganizationDetails();

    float getTaxValue();

    c_2[] checkPermissions(String... permissions);

    // Tutor tools (issue 11): the rest of the contract BaseDelegateViewModel forwards.
    // The rest of the base contract, as BaseDelegateViewModel (issue 11) hands it on; BaseView answers them.
    default void setLoading(boolean isLoading) {}
    default boolean isParent() { return false; }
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
    default int getOrganizationId() { return 0; }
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
    default boolean isLoggedIn() { return false; }
}
