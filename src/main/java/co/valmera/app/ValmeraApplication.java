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

    // Offline downloads and the socket events about them (livestream).
    private final SocketEventSubject socketEventSubject = new SocketEventSubject();
    private co.valmera.app.ui.common.offline.manager.OfflineManager offlineManager;
    private int securedDownloads = -1;
    private String vidKey = "";

    /** The app's stream of socket events: download progress and download updates. */
    public static class SocketEventSubject {
        private final io.reactivex.subjects.PublishSubject<co.valmera.app.data.model.chatV2.events.BaseSocketEvent> subject =
                io.reactivex.subjects.PublishSubject.create();

        public void send(co.valmera.app.data.model.chatV2.events.BaseSocketEvent event) {
            subject.onNext(event);
        }

        public io.reactivex.Observable<co.valmera.app.data.model.chatV2.events.BaseSocketEvent> toObservable() {
            return subject;
        }
    }

    public SocketEventSubject getSocketEventSubject() {
        return socketEventSubject;
    }

    public co.valmera.app.ui.common.offline.manager.OfflineManager getOfflineManager() {
        if (offlineManager == null) offlineManager = new co.valmera.app.ui.common.offline.manager.OfflineManager(this);
        return offlineManager;
    }

    /** The renderers a download is prepared with; extension renderers first when asked. */
    public com.google.android.exoplayer2.RenderersFactory getDownloadTracker(boolean preferExtensionRenderer) {
        return new com.google.android.exoplayer2.DefaultRenderersFactory(this).setExtensionRendererMode(preferExtensionRenderer
                ? com.google.android.exoplayer2.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : com.google.android.exoplayer2.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
    }

    public int getSecuredDownloads() {
        return securedDownloads;
    }

    public void setSecuredDownloads(int securedDownloads) {
        this.securedDownloads = securedDownloads;
    }

    public String getVidKey() {
        return vidKey;
    }

    public void setVidKey(String vidKey) {
        this.vidKey = vidKey;
    }
}
