/*
 * Gives every activity a lazily built ActivityComponent, toast and snackbar message helpers,
 * keyboard hiding, and the SharabilityView hooks for runtime permissions and the stored
 * organisation. The component is created on the first getActivityComponent call and then reused.
 * BaseFragment asks its BaseActivity host for it, so the activity and its fragments share one
 * screen graph.
 */
package co.valmera.app.ui.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.di.component.ActivityComponent;
import co.valmera.app.di.module.ActivityModule;

/**
 * Activity base: the screen's Dagger component and the common view helpers.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpView,
        co.valmera.app.ui.common.appSharability.SharabilityView {

    /**
     * Kept for this activity object's life; a recreated activity builds a new component.
     */
    private ActivityComponent activityComponent;

    public ActivityComponent getActivityComponent() {
        if (activityComponent == null) {
            // The cast fails unless the application class is ValmeraApplication; passing this
            // binds the activity into the graph.
            activityComponent = ((ValmeraApplication) getApplication()).getComponent()
                    .activityComponent(new ActivityModule(this));
        }
        return activityComponent;
    }

    /**
     * No-ops; subclasses that show a progress view override both.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRetryMessage(String message, Runnable retry) {
        // Anchored to the content root. A null message falls back to request_failed, and the
        // indefinite length keeps the bar up until the retry action is tapped or it is dismissed.
        com.google.android.material.snackbar.Snackbar.make(findViewById(android.R.id.content),
                message != null ? message : getString(co.april2019.bgt.R.string.request_failed),
                com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE)
                .setAction(co.april2019.bgt.R.string.retry, v -> retry.run()).show();
    }

    public void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Sharing sheet: SharabilityView asks for and checks runtime permissions, toasts, and gives the
    // stored organisation.
    @Override
    public void requestPermission(int requestCode, b.a.c_2... requests) {
        // Names keep the order of the requests, so results map back by index.
        String[] permissions = new String[requests.length];
        for (int i = 0; i < requests.length; i++) permissions[i] = requests[i].getPermission();
        androidx.core.app.ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public boolean hasPermission(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public b.a.c_2[] getPermissionRequests(String... permissions) {
        b.a.c_2[] requests = new b.a.c_2[permissions.length];
        for (int i = 0; i < permissions.length; i++) requests[i] = new b.a.c_2(permissions[i]);
        return requests;
    }

    @Override
    public co.valmera.app.data.model.login_signup_otp.OrganizationDetails getOrganizationDetails() {
        // Read from preferences on each call; the third constructor argument is left null.
        co.valmera.app.data.prefs.AppPreferencesHelper prefs = new co.valmera.app.data.prefs.AppPreferencesHelper(this);
        return new co.valmera.app.data.model.login_signup_otp.OrganizationDetails(prefs.getOrgName(), prefs.getOrgUrl(), null);
    }
}
