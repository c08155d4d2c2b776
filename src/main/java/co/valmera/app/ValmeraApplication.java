package co.valmera.app;

import android.app.Application;

import co.valmera.app.di.component.ApplicationComponent;
import co.valmera.app.di.component.DaggerApplicationComponent;
import co.valmera.app.di.module.ApplicationModule;
import co.valmera.app.data.model.dynamiccards.safetynet.SafetyNetModel;
import co.valmera.app.utils.rx.RxBus;

/**
 * The app: owns the Dagger graph and the app-wide event buses.
 */
public class ValmeraApplication extends Application {

    private static ValmeraApplication instance;

    private ApplicationComponent component;
    private final RxBus eventBus = new RxBus();
    private final RxBus rxBus = new RxBus();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static ValmeraApplication instance() {
        return instance;
    }

    public static ValmeraApplication getInstance() {
        return instance;
    }

    public ApplicationComponent getComponent() {
        return component;
    }

    public RxBus getEventBus() {
        return eventBus;
    }

    public RxBus getRxBus() {
        return rxBus;
    }

    public RxBus rxBus() {
        return rxBus;
    }

    // The key and nonce of the last device attestation the cards list asked for.
    private SafetyNetModel safetyNetResponse;

    public SafetyNetModel getSafetyNetResponse() {
        return safetyNetResponse;
    }

    public void setSafetyNetResponse(SafetyNetModel safetyNetResponse) {
        this.safetyNetResponse = safetyNetResponse;
    }
}
