package co.valmera.app.ui.base;

/**
 * What a presenter may ask of its screen.
 */
public interface MvpView {

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    /** Shows an error's message, if any (livestream). */
    default void showError(String message) {
        if (message != null) showMessage(message);
    }
}
