package co.valmera.app.ui.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.di.component.ActivityComponent;
import co.valmera.app.di.module.ActivityModule;

/**
 * Fragment base: injection through the host's component, load state and the common view helpers.
 */
public abstract class BaseFragment extends Fragment implements MvpView {

    private Unbinder unbinder;
    private boolean dataLoaded;
    private ActivityComponent component;

    public ActivityComponent getActivityComponent() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getActivityComponent();
        }
        if (component == null) {
            component = ValmeraApplication.instance().getComponent()
                    .activityComponent(new ActivityModule((androidx.appcompat.app.AppCompatActivity) requireActivity()));
        }
        return component;
    }

    public ActivityComponent getFragmentComponent() {
        return getActivityComponent();
    }

    public ActivityComponent getComponent() {
        return getActivityComponent();
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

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
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    // Course detail (issue 7): view hooks run once the view exists, permissions, loading view.

    @Override
    public void onViewCreated(@androidx.annotation.NonNull android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        onViewCreated(view);
        onViewReady(view);
    }

    /** Called once the fragment's view is attached (requireView() works). */
    public void onViewCreated(android.view.View view) {
    }

    /** Called once the fragment's view is attached, after onViewCreated(View). */
    public void onViewReady(android.view.View view) {
    }

    public void setUnBinder(Unbinder unbinder) {
        setUnbinder(unbinder);
    }

    /** Prepares the fragment's loading state on its root view. */
    public void initLoadingView(android.view.ViewGroup view) {
    }

    public android.app.Application getBaseApplication() {
        return requireActivity().getApplication();
    }

    public boolean hasPermission(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public void requestRuntimePermissions(int requestCode, String... permissions) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions,
                                           @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        onPermissionResult(requestCode, granted);
    }

    /** The answer to requestRuntimePermissions: granted when every permission asked was granted. */
    public void onPermissionResult(int requestCode, boolean isGranted) {
    }

    // Video store (issue 6): the load-on-setup flag, the setup hook onViewCreated runs, base views.
    protected boolean toPerformApiWork = true;

    /** Wires the views up; runs from onViewCreated, so requireView() works here. */
    protected void setupViews(android.view.View view) {
        setupView(view);
    }

    /** Called from onCreateView with the inflated root; the views every screen shares need no set-up here. */
    protected void initBaseViews(android.view.ViewGroup root) {
    }

    // Live room (issue 13): the set-up hook screens override in its singular form; runs from setupViews.
    protected void setupView(android.view.View view) {
    }
}
