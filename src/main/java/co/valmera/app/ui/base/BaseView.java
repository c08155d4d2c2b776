/*
 * Holds the Application, the schedulers and the DataManager for a ViewModel, and answers most
 * BaseContract questions by reading the DataManager at call time, so each answer reflects what is
 * stored at that moment. Role checks compare the stored user type with BasePresenter's USER_TYPE_*
 * constants. handleError records the failed call's bundle and tag before any message shows, and
 * getRetryTag and getRetryBundle hand them back so the call can be repeated. Screen state such as
 * busy, the badge count, the current tab, the deeplink and progress lives only in this instance's
 * fields. onCleared disposes every subscription added to the shared container.
 */
package co.valmera.app.ui.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import javax.inject.Inject;

import b.a.c_2;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The shared view-model base that ViewModels delegate BaseContract to: the app, schedulers, the subscriptions
 * that end with the ViewModel, and error handling. Java, because callers read its getters both ways.
 */
public class BaseView extends ViewModel implements BaseContract {

    private final Application application;
    private final SchedulerProvider schedulerProvider;
    private final DataManager dataManager;
    /**
     * Created here rather than injected, so each ViewModel owns its own container; after onCleared
     * has disposed it, RxJava disposes anything added to it at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Only the latest failure is kept: each handleError call overwrites both fields, even with
     * nulls.
     */
    private Bundle retryBundle;
    private String retryTag;

    @Inject
    public BaseView(Application application, SchedulerProvider schedulerProvider, DataManager dataManager) {
        this.application = application;
        this.schedulerProvider = schedulerProvider;
        this.dataManager = dataManager;
    }

    public Application getApplication() {
        return application;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public boolean isTutor() {
        return dataManager.getUserType() == BasePresenter.USER_TYPE_TUTOR;
    }

    @Override
    public boolean isStudent() {
        return dataManager.getUserType() == BasePresenter.USER_TYPE_STUDENT;
    }

    @Override
    public void handleError(RetrofitException e, Bundle bundle, String apiTag) {
        // Stored before the message check, so a failure that has no message can still be retried.
        retryBundle = bundle;
        retryTag = apiTag;
        // A null exception or a null message records the retry data but shows nothing.
        if (e != null && e.getErrorMessage() != null) {
            Toast.makeText(application, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** handleError under the name API callers use. */
    public void handleApiError(RetrofitException e, Bundle bundle, String apiTag) {
        handleError(e, bundle, apiTag);
    }

    /** The tag of the last failed call, whose arguments getRetryBundle() holds. */
    public String getRetryTag() {
        return retryTag;
    }

    public Bundle getRetryBundle() {
        return retryBundle;
    }

    @Override
    protected void onCleared() {
        // dispose rather than clear, because the container is not reused once the ViewModel is
        // cleared.
        compositeDisposable.dispose();
    }

    // Batches list (BatchesListViewModel): the user and organisation from the DataManager, and shared UI state.
    private boolean busy;
    /**
     * Written only by showRetry; showProgress sets busy the same way.
     */
    private boolean retryShown;
    private int badgeCount;
    private int currentTab;
    private DeeplinkModel deeplink = new DeeplinkModel();

    @Override
    public boolean isGuest() {
        // The guest test is left to ViewUtils, which is given the stored user type.
        return co.valmera.app.ui.common.utils.ViewUtils.INSTANCE.isGuestUser(dataManager.getUserType());
    }

    /** A tutor on a paid (pro) plan. */
    public boolean isProUser() {
        // Only a stored status of exactly 1 counts; 0, 2 or any other value gives false.
        return dataManager.getTutorPremiumStatus() == 1;
    }

    /** Help cards show when the organisation has help videos. */
    public boolean isHelpVideoEnabled() {
        // Reads the list from the DataManager on each call; an empty list gives false.
        return !getHelpVideos().isEmpty();
    }

    @Override
    public String getOrgUrl() {
        return dataManager.getOrgUrl();
    }

    @Override
    public String getSignInToken() {
        return dataManager.getSignInToken();
    }

    @Override
    public int getBannerCount() {
        return dataManager.getBannerCount();
    }

    @Override
    public int getBannerIndex() {
        return dataManager.getBannerIndex();
    }

    @Override
    public boolean isSoundOn() {
        return dataManager.isSoundOn();
    }

    @Override
    public int getPageIndex() {
        return dataManager.getPageIndex();
    }

    @Override
    public boolean isOfflineModeEnabled() {
        return dataManager.isOfflineMode();
    }

    @Override
    public boolean isPremiumUser() {
        return dataManager.isPremiumUser();
    }

    @Override
    public boolean isTutorialCompleted() {
        // Inverted: the tutorial counts as completed once this is no longer the first launch.
        return !dataManager.isFirstLaunch();
    }

    @Override
    public boolean isNotificationsEnabled() {
        return dataManager.isNotificationsOn();
    }

    @Override
    public boolean isGuestUser() {
        // Gives the same answer as isGuest.
        return isGuest();
    }

    @Override
    public boolean isTutorUser() {
        // The same test as isTutor.
        return dataManager.getUserType() == BasePresenter.USER_TYPE_TUTOR;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public boolean isDarkModeEnabled() {
        return dataManager.isDarkMode();
    }

    @Override
    public int getBadgeCount() {
        return badgeCount;
    }

    @Override
    public UserBaseModel getUserBaseModel() {
        return dataManager.getUserBaseModel();
    }

    @Override
    public OrganizationDetails getCachedOrganizationDetails() {
        // Builds a new object through getOrganizationDetails on each call.
        return getOrganizationDetails();
    }

    @Override
    public int getLoginType() {
        // The login type is the stored user type value.
        return dataManager.getUserType();
    }

    @Override
    public ArrayList<HelpVideoData> getHelpVideos() {
        return dataManager.getHelpVideos();
    }

    @Override
    public void clearHelpVideos() {
        // Clears the videos by saving an empty list in their place.
        dataManager.saveHelpVideos(new ArrayList<>());
    }

    @Override
    public int getCartCount() {
        return 0;
    }

    @Override
    public void refreshUserData() {
    }

    @Override
    public DeeplinkModel getDeeplinkModel() {
        return deeplink;
    }

    @Override
    public void clearDeeplink() {
        // Replaced with an empty model rather than null, so getDeeplinkModel never returns null.
        deeplink = new DeeplinkModel();
    }

    @Override
    public void showMessage(String title, String message) {
        // For example, title "Error" and message "No network" become "Error: No network"; a null
        // title shows the message alone.
        showToast(title == null ? message : title + ": " + message);
    }

    @Override
    public void showProgress(boolean isShow) {
        // Only records the flag for isBusy; nothing is drawn here.
        busy = isShow;
    }

    @Override
    public void showRetry(boolean isShow) {
        retryShown = isShow;
    }

    @Override
    public void trackEvent(Bundle event, String eventName) {
    }

    @Override
    public void showToast(String message) {
        // Uses the application context, so a toast can show without an activity; a null message
        // shows nothing.
        if (message != null) Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isValidEmail(String email) {
        // A null address counts as invalid instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public boolean isValidPhone(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

    @Override
    public void setBadgeCount(Integer badgeCount) {
        // A null count is stored as 0.
        this.badgeCount = badgeCount == null ? 0 : badgeCount;
    }

    @Override
    public void setCurrentTab(int tabIndex) {
        currentTab = tabIndex;
    }

    @Override
    public OrganizationDetails getOrganizationDetails() {
        // The org name and URL are read at call time; the third argument is always null.
        return new OrganizationDetails(dataManager.getOrgName(), dataManager.getOrgUrl(), null);
    }

    @Override
    public float getTaxValue() {
        return 0f;
    }

    /** The permissions not granted yet, one request item each. */
    @Override
    public c_2[] checkPermissions(String... permissions) {
        // Collects only the permissions not yet granted, in the order given; if all are granted,
        // the result is an empty array.
        ArrayList<c_2> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(application, permission)
                    != PackageManager.PERMISSION_GRANTED) missing.add(new c_2(permission));
        }
        return missing.toArray(new c_2[0]);
    }

    // Tutor tools: the rest of the contract BaseDelegateViewModel forwards.
    @Override
    public boolean isParent() {
        return dataManager.getUserType() == BasePresenter.USER_TYPE_PARENT;
    }
    @Override
    public String getUserName() {
        return dataManager.getUserBaseModel().getName();
    }
    @Override
    public String getAuthToken() {
        return dataManager.getAccessToken();
    }
    @Override
    public int getUserId() {
        return dataManager.getCurrentUserId();
    }
    @Override
    public co.valmera.app.data.model.base.UserBaseModel getCurrentUser() {
        return dataManager.getUserBaseModel();
    }
    @Override
    public boolean isLoggedIn() {
        String token = dataManager.getAccessToken();
        // An empty token counts as signed out, just as a null one does.
        return token != null && !token.isEmpty();
    }
    @Override
    public int getOrganizationId() {
        Integer orgId = dataManager.getOrgDetails().getOrgId();
        // A null organisation id is returned as 0.
        return orgId == null ? 0 : orgId;
    }
    private int progress;

    @Override
    public void updateProgress(int percentage) {
        // Stored as given and read back by getProgress.
        progress = percentage;
    }
    @Override
    public int getProgress() {
        return progress;
    }
}
