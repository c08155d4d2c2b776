package co.valmera.app;

import android.app.Application;

import co.valmera.app.di.component.ApplicationComponent;
import co.valmera.app.di.component.DaggerApplicationComponent;
import co.valmera.app.di.module.ApplicationModule;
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

    // The chat socket's event bus: SocketManager posts to it, screens read it as socketEventSubject.
    private final co.valmera.app.data.model.chatV2.events.SocketEventRxBus socketEventRxBus =
            new co.valmera.app.data.model.chatV2.events.SocketEventRxBus();

    public co.valmera.app.data.model.chatV2.events.SocketEventRxBus getSocketEventRxBus() {
        return socketEventRxBus;
    }

    public co.valmera.app.data.model.chatV2.events.SocketEventRxBus getSocketEventSubject() {
        return socketEventRxBus;
    }
}
