package co.valmera.app.ui.base;

import android.os.Bundle;

/**
 * A screen's presenter, attached to its view while the view exists.
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * Called before anything that uses the view. onDetach ends the view's subscriptions and
     * releases the view.
     */
    void onAttach(V mvpView);

    void onDetach();

    boolean isTutor();

    boolean isStudent();

    boolean isNetworkAvailable();

    /** Repeats the call that failed, named by its tag, with the arguments it was made with. */
    void retry(Bundle bundle, String apiTag);

    // Profile screens: role and permission checks and the signed-in user.

    boolean isParent();

    boolean isAllowed();

    boolean isPermitted();

    co.valmera.app.data.model.base.UserBaseModel getLoggedInUser();

    /**
     * A call with exactly one String argument resolves to the single-String overload below, not to
     * this varargs one.
     */
    b.a.c_2[] getPermissionRequests(String... permissions);
    // Course detail: the permissions to ask for a feature.
    String[] getPermissionRequests(String permission);
}
