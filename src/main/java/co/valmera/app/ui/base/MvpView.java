package co.valmera.app.ui.base;

/**
 * What a presenter may ask of its screen.
 */
public interface MvpView {

    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
