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
}
