package co.valmera.app.ui.base;

import android.os.Bundle;

import co.valmera.app.data.network.retrofit.RetrofitException;

/**
 * What a ViewModel may ask of the shared view-model base (BaseView): user role and error handling.
 */
public interface BaseContract {

    boolean isTutor();

    boolean isStudent();

    /** Shows the error; the bundle and tag name the call to repeat. */
    void handleError(RetrofitException e, Bundle b, String apiTag);
}
