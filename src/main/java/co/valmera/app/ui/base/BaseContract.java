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
 * What a ViewModel offers its screen about the user, the organisation and the shared UI state; ViewModels hand
 * these on to {@link BaseView}. Java, because callers read its getters both as calls and as properties.
 */
public interface BaseContract {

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

    void handleError(RetrofitException e, Bundle args, String tag);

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
