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
}
