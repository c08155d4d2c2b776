package co.valmera.app.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import butterknife.ButterKnife;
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

    // Batches list, attendance and online batch screens: view-model factory, setup hooks, load state, errors.
    @Inject
    public ViewModelProvider.Factory vmFactory;
    /** Whether the screen loads its data on its own once its view exists. */
    public boolean toPerformApiWork = true;
    private boolean loadingState;

    public ActivityComponent activityComponent() {
        return getActivityComponent();
    }

    public void bindViews(ViewGroup view) {
        setUnbinder(ButterKnife.bind(this, view));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(view);
        setupList(view);
        onViewCreated(view);
    }

    /** Screens build their views here, once the view exists. */
    public void setUp(View view) {
    }

    public void setupList(View view) {
    }

    public void onViewCreated(View view) {
    }

    public void setLoadingState(boolean loading) {
        loadingState = loading;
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
        new AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
