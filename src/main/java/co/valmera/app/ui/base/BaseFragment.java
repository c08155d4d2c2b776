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
        onViewCreated(view);
        onViewReady(view);
    }

    /** Called once the fragment's view is attached (requireView() works). */
    public void onViewCreated(android.view.View view) {
    }

    /** Called once the fragment's view is attached, after onViewCreated(View). */
    public void onViewReady(android.view.View view) {
        setupViews(view);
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

    // Profile tabs: lazy loading by visibility, load state and runtime permission requests.

    /** Hook run once the view exists (from onViewReady); lazily loaded tabs start their load here. */
    public void setupViews(android.view.View view) {
    }

    /** Loads a tab's data; by default runs setupViews again, which loads when visible. */
    public void loadData() {
        if (getView() != null) setupViews(getView());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null && !isInitialized()) loadData();
    }

    public boolean isVisibleToUser() {
        return getUserVisibleHint();
    }

    public boolean isFragmentVisible() {
        return getUserVisibleHint();
    }

    public boolean isInitialized() {
        return dataLoaded;
    }

    public boolean getFirstLoad() {
        return !dataLoaded;
    }

    public boolean hasData() {
        return dataLoaded;
    }

    public void setLoading(boolean loading) {
        setDataLoaded(loading);
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void requestPermission(int requestCode, b.a.c_2... requests) {
        String[] names = new String[requests.length];
        for (int i = 0; i < requests.length; i++) names[i] = requests[i].getPermission();
        requestRuntimePermissions(requestCode, names);
    }

    /** The same request for callers that hold the permission names (MvpPresenter's single-permission form). */
    public void requestPermission(int requestCode, String... permissions) {
        requestRuntimePermissions(requestCode, permissions);
    }

    public void hideKeyboard() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).hideKeyboard();
    }
}
