package co.valmera.app.ui.base;

/**
 * What a presenter may ask of its screen.
 */
public interface MvpView {

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    /** Shows the error's message with a Retry action that repeats the failed call (kept until acted on or replaced). */
    default void showRetryMessage(String message, Runnable retry) {
        // The default shows only the message, with no Retry. A view offering Retry overrides this.
        if (message != null) showMessage(message);
    }
}
