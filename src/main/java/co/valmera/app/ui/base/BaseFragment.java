package co.valmera.app.ui.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.di.component.ActivityComponent;
import co.valmera.app.di.module.ActivityModule;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import javax.inject.Inject;
import butterknife.ButterKnife;
import co.april2019.bgt.R;

/**
 * Fragment base: injection through the host's component, load state and the common view helpers.
 */
public abstract class BaseFragment extends Fragment implements MvpView {

    private Unbinder unbinder;
    private boolean dataLoaded;
    private ActivityComponent component;

    /**
     * A BaseActivity host's own component is shared. Only another host gets a component built and
     * cached here. requireActivity throws when the fragment is detached, and the cast throws
     * unless the host is an AppCompatActivity.
     */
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
        // Skipped when the fragment is detached, since the toast would have no context.
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRetryMessage(String message, Runnable retry) {
        // Without an attached view the snackbar has nothing to anchor to, so the contract's
        // default handles it.
        if (getView() == null || !getView().isAttachedToWindow()) {
            MvpView.super.showRetryMessage(message, retry);
            return;
        }
        com.google.android.material.snackbar.Snackbar.make(getView(),
                message != null ? message : getString(R.string.request_failed),
                com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, v -> retry.run()).show();
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings before the view goes. A new view needs bindViews
        // again.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    // Layout hooks: a fragment names its layout in onCreateView (setupRecyclerView for a list, initLayout for a
    // pager); the hook runs once the view exists (setupView, setupViewPager).

    private View listToSetUp;
    private View pagerToSetUp;
    private boolean pendingRefresh;
    private boolean contentLoaded;

    public Unbinder getUnbinder() {
        return unbinder;
    }

    public void setupRecyclerView(ViewGroup view) {
        listToSetUp = view;
    }

    public void initLayout(ViewGroup view) {
        pagerToSetUp = view;
    }

    public void setupView(View view) {
    }

    public void setupViewPager(View view) {
    }

    // Lazy tabs: a tab's content loads when its tab is first shown (loadTabContent); a fragment without its view
    // yet refreshes once the view is set up (isPendingRefresh).

    public boolean getNeedsContentLoad() {
        // True until loadTabContent runs once. Nothing here resets contentLoaded.
        return !contentLoaded;
    }

    public boolean isContentLoaded() {
        return contentLoaded;
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    /**
     * Content counts as loaded even when the view is absent. In that case the refresh is recorded
     * in pendingRefresh (see isPendingRefresh) instead of running.
     */
    public void loadTabContent() {
        contentLoaded = true;
        if (getView() != null) refreshCards();
        else pendingRefresh = true;
    }

    /** Loads the fragment's content again. */
    public void refreshCards() {
    }

    public void setLoadingState(boolean loading) {
        // loadingState is declared further down and is what isLoading reports.
        loadingState = loading;
        if (loading) showLoading();
        else hideLoading();
    }

    public void setProgressVisible(boolean visible) {
        // Looks for R.id.progress_bar under the root. If the view or the id is missing, this does
        // nothing.
        View progress = getView() == null ? null : getView().findViewById(R.id.progress_bar);
        if (progress != null) progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Course detail: view hooks run once the view exists, permissions, loading view.

    @Override
    public void onViewCreated(@androidx.annotation.NonNull android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hook order: listToSetUp is cleared, setupView runs, then setupViewPager only if
        // initLayout was called, then setupViews, setUp, setupList, onViewCreated(View) and
        // onViewReady. A hook that relies on an earlier one's work must keep this order.
        listToSetUp = null;
        setupView(view);
        // Cleared before the hook runs, so setupViewPager runs once per initLayout call.
        if (pagerToSetUp != null) {
            pagerToSetUp = null;
            setupViewPager(view);
        }
        setupViews(view);
        setUp(view);
        setupList(view);
        onViewCreated(view);
        onViewReady(view);
    }

    /** Called once the fragment's view is attached (requireView() works). */
    public void onViewCreated(android.view.View view) {
    }

    /** Called once the fragment's view is attached, after onViewCreated(View). */
    public void onViewReady(android.view.View view) {
    }

    /** Prepares the fragment's loading state on its root view. */
    public void initLoadingView(android.view.ViewGroup view) {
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
        // An empty result, as when the request was interrupted, counts as denied. Otherwise one
        // denial denies the whole request; for example, [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) granted &= result == android.content.pm.PackageManager.PERMISSION_GRANTED;
        onPermissionResult(requestCode, granted);
    }

    /** The answer to requestRuntimePermissions: granted when every permission asked was granted. */
    public void onPermissionResult(int requestCode, boolean isGranted) {
    }

    // Video store: the load-on-setup flag, the setup hook onViewCreated runs, base views.
    protected boolean toPerformApiWork = true;

    /** Wires the views up; runs from onViewCreated, so requireView() works here. */
    protected void setupViews(android.view.View view) {
    }

    /** Called from onCreateView with the inflated root; the views every screen shares need no set-up here. */
    protected void initBaseViews(android.view.ViewGroup root) {
    }

    // Live recordings (livestream): view setup, the host's reload call, the load flag and the app.
    private boolean loading;

    /** Prepares the fragment's root view; subclasses set up their own views in onViewCreated(View). */
    public void initViews(android.view.ViewGroup root) {
        // Resets the livestream flag only. This is distinct from loadingState, which isLoading
        // reports.
        loading = false;
    }

    /** Reloads the fragment's list; a host calls it when the data behind the list changed. */
    public void refreshList() {
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Side effect: setLoading(true) marks the data loaded and setLoading(false) clears it, so
        // isInitialized, hasData and getFirstLoad follow the last setLoading call.
        setDataLoaded(loading); // profile tabs: a tab that started its load counts as loaded
    }

    public android.app.Application getValmeraApplication() {
        return requireActivity().getApplication();
    }

    // Batches list, attendance and online batch screens: view-model factory, setup hooks, load state, errors.
    @Inject
    public ViewModelProvider.Factory vmFactory;
    /**
     * Written only by setLoadingState and read by isLoading. The separate loading field is not
     * consulted.
     */
    private boolean loadingState;

    public void bindViews(ViewGroup view) {
        // Keeps the returned Unbinder so onDestroyView can release it. Pass the inflated root.
        setUnbinder(ButterKnife.bind(this, view));
    }

    /** Screens build their views here (under these names too), once the view exists. */
    public void setUp(View view) {
    }

    public void setupList(View view) {
    }

    public boolean isLoading() {
        return loadingState;
    }

    public void refreshBatches() {
    }

    public void onError(String message) {
        if (message != null) showToast(message);
    }

    public void showAlert(String message) {
        // requireContext throws if the fragment is detached.
        new AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public BaseActivity getBaseActivity() {
        // Null when the fragment is detached. The cast throws ClassCastException for a host not
        // derived from BaseActivity.
        return (BaseActivity) getActivity();
    }

    // Profile tabs: lazy loading by visibility, load state and runtime permission requests.

    /** Loads a tab's data; by default runs setupViews again, which loads when visible. */
    public void loadData() {
        // Does nothing before the view exists.
        if (getView() != null) setupViews(getView());
    }

    public boolean isVisibleToUser() {
        // The user-visible hint defaults to true, so a tab nobody marks hidden counts as visible.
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

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void requestPermission(int requestCode, b.a.c_2... requests) {
        // Same conversion as in BaseActivity, but sent through the fragment, so the answer arrives
        // at this fragment's onRequestPermissionsResult.
        String[] names = new String[requests.length];
        for (int i = 0; i < requests.length; i++) names[i] = requests[i].getPermission();
        requestRuntimePermissions(requestCode, names);
    }

    /** The same request for callers that hold the permission names (MvpPresenter's single-permission form). */
    public void requestPermission(int requestCode, String... permissions) {
        requestRuntimePermissions(requestCode, permissions);
    }

    public void hideKeyboard() {
        // Only a BaseActivity host hides the keyboard. Other hosts are left alone.
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).hideKeyboard();
    }
}
