package co.valmera.app.ui.base;

import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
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
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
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
    public void handleError(RetrofitException e, Bundle b, String apiTag) {
        retryBundle = b;
        retryTag = apiTag;
        if (e != null && e.getErrorMessage() != null) {
            Toast.makeText(application, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** handleError under the name API callers use. */
    public void handleApiError(RetrofitException e, Bundle b, String apiTag) {
        handleError(e, b, apiTag);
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
        compositeDisposable.dispose();
    }

    // The base contract's user and session members (issue 11, BaseDelegateViewModel), read from the DataManager.
    private int progress;

    @Override
    public boolean isParent() {
        return dataManager.getUserType() == BasePresenter.USER_TYPE_PARENT;
    }

    @Override
    public boolean isGuest() {
        return co.valmera.app.ui.common.utils.ViewUtils.INSTANCE.isGuestUser(dataManager.getUserType());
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
    public int getUserType() {
        return dataManager.getUserType();
    }

    @Override
    public co.valmera.app.data.model.base.UserBaseModel getCurrentUser() {
        return dataManager.getUserBaseModel();
    }

    @Override
    public boolean isLoggedIn() {
        String token = dataManager.getAccessToken();
        return token != null && !token.isEmpty();
    }

    @Override
    public java.util.ArrayList<co.valmera.app.data.model.jwplayer.HelpVideoData> getHelpVideos() {
        return dataManager.getHelpVideos();
    }

    @Override
    public int getOrganizationId() {
        Integer orgId = dataManager.getOrgDetails().getOrgId();
        return orgId == null ? 0 : orgId;
    }

    @Override
    public co.valmera.app.data.model.login_signup_otp.OrganizationDetails getOrganizationDetails() {
        co.valmera.app.utils.AppConstants.OrgDetails org = dataManager.getOrgDetails();
        return new co.valmera.app.data.model.login_signup_otp.OrganizationDetails(org.getOrgName(), org.getOrgUrl(), null);
    }

    @Override
    public co.valmera.app.data.model.login_signup_otp.OrganizationDetails getCachedOrganizationDetails() {
        return getOrganizationDetails();
    }

    @Override
    public void showToast(String msg) {
        if (canShowMessage(msg)) Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateProgress(int percentage) {
        progress = percentage;
    }

    @Override
    public int getProgress() {
        return progress;
    }
}
