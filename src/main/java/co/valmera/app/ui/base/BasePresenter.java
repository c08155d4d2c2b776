package co.valmera.app.ui.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter base: the data layer, schedulers and the subscriptions that end with the view.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    /** User types as stored in UserPrefs. */
    public static final int USER_TYPE_STUDENT = 1;
    public static final int USER_TYPE_PARENT = 2;
    public static final int USER_TYPE_TUTOR = 3;

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private V mvpView;

    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        // clear() rather than dispose() keeps the CompositeDisposable open, so subscriptions added
        // after a later onAttach still run. Clearing comes before dropping the view, so no
        // callback reaches it after detach.
        compositeDisposable.clear();
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public boolean isTutor() {
        return dataManager.getUserType() == USER_TYPE_TUTOR;
    }

    @Override
    public boolean isStudent() {
        return dataManager.getUserType() == USER_TYPE_STUDENT;
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ValmeraApplication.instance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and there is no active network when
        // getActiveNetworkInfo returns null. Both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void retry(Bundle bundle, String apiTag) {
        // Every hook is empty here, so a presenter reaches retry by overriding whichever name its
        // style uses. Overriding two of them repeats the call twice.
        onRetry(bundle, apiTag);
        retryRequest(bundle, apiTag);
        retryApi(bundle, apiTag);
        handleFetchAction(bundle, apiTag);
        onDialogResult(bundle, apiTag);
        onResult(bundle, apiTag);
        onApiResponse(bundle, apiTag);
    }

    /** Presenters repeat their failed calls here, by tag. */
    public void onRetry(Bundle bundle, String apiTag) {
    }

    /** Hides the loader and shows the error's message, with a Retry when the bundle and tag name the call. */
    public void handleError(RetrofitException error, Bundle bundle, String apiTag) {
        // Once the view is gone nothing is shown and no Retry is offered.
        if (!isViewAttached()) return;
        mvpView.hideLoading();
        // The message may be null. With a bundle and tag the default showRetryMessage then shows
        // nothing, and without them nothing is shown either.
        String message = error == null ? null : error.getErrorMessage();
        if (bundle != null && apiTag != null) {
            mvpView.showRetryMessage(message, () -> {
                // The Retry runs later, on the user's tap, when the view may have detached, so
                // attachment is checked again.
                if (isViewAttached()) retry(bundle, apiTag);
            });
        } else if (message != null) mvpView.showMessage(message);
    }

    /** The signed-in user's type (USER_TYPE_*). */
    public int getUserType() {
        return dataManager.getUserType();
    }

    // Profile screens: role and permission checks, the signed-in user and the retry hooks they name.

    @Override
    public boolean isParent() {
        return dataManager.getUserType() == USER_TYPE_PARENT;
    }

    /** Tutors may call and edit the profiles they see. */
    @Override
    public boolean isAllowed() {
        // isAllowed, isPermitted and canManageBatches are all the same tutor check.
        return isTutor();
    }

    @Override
    public boolean isPermitted() {
        return isTutor();
    }

    public boolean canManageBatches() {
        return isTutor();
    }

    @Override
    public co.valmera.app.data.model.base.UserBaseModel getLoggedInUser() {
        return dataManager.getUserBaseModel();
    }

    @Override
    public b.a.c_2[] getPermissionRequests(String... permissions) {
        // One request item per permission, in the order given. An empty argument list gives an
        // empty array.
        b.a.c_2[] requests = new b.a.c_2[permissions.length];
        for (int i = 0; i < permissions.length; i++) requests[i] = new b.a.c_2(permissions[i]);
        return requests;
    }

    public void onDialogResult(Bundle bundle, String tag) {
    }

    public void handleFetchAction(Bundle bundle, String tag) {
    }

    public void onApiResponse(Bundle bundle, String tag) {
    }

    // Course detail: the view under its short name, error handlers and retry hooks.

    public V getView() {
        return mvpView;
    }

    /** Shows the error like handleError; the bundle and tag let retry(...) repeat the call. */
    public void handleApiError(RetrofitException error, Bundle bundle, String apiTag) {
        handleError(error, bundle, apiTag);
    }

    /** Errors of background calls the user did not ask for: logged, not shown. */
    public void handleSilentApiError(RetrofitException error, Bundle bundle, String apiTag) {
        // Only logged. A null tag prints as "null", and a null error as "error".
        android.util.Log.w("BasePresenter", apiTag + ": " + (error == null ? "error" : error.getErrorMessage()));
    }

    /** Presenters repeat their failed calls here, by tag (presenter style with retryRequest). */
    public void retryRequest(Bundle bundle, String apiTag) {
    }

    /** Presenters repeat their failed calls here, by tag (presenter style with retryApi). */
    public void retryApi(Bundle bundle, String apiTag) {
    }

    @Override
    public String[] getPermissionRequests(String permission) {
        return new String[]{permission};
    }

    // Live recordings (livestream): handling for a failure the caller has already shown.
    public void handleGenericError(RetrofitException error, Bundle bundle, String apiTag) {
        // Only the loader is hidden. No message is shown here, because the caller has already
        // shown one.
        if (!isViewAttached()) return;
        mvpView.hideLoading();
    }

    // Batches list presenter: whether the view is gone.
    public boolean isViewDetached() {
        // Always the inverse of isViewAttached().
        return mvpView == null;
    }

    // Attendance presenter: a failed call is repeated through onResult.
    public void onResult(Bundle bundle, String apiTag) {
    }
}
