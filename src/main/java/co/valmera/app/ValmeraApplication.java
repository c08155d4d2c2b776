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

    /**
     * Null until onCreate runs. getComponent returns null before then as well.
     */
    public static ValmeraApplication instance() {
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

    // The key and nonce of the last device attestation the cards list asked for.
    private SafetyNetModel safetyNetResponse;

    public SafetyNetModel getSafetyNetResponse() {
        return safetyNetResponse;
    }

    public void setSafetyNetResponse(SafetyNetModel safetyNetResponse) {
        this.safetyNetResponse = safetyNetResponse;
    }

    // The chat socket's event bus, on the app's event bus: SocketManager and OfflineManager post to it.
    private final co.valmera.app.data.model.chatV2.events.SocketEventRxBus socketEventRxBus =
            new co.valmera.app.data.model.chatV2.events.SocketEventRxBus(eventBus);

    public co.valmera.app.data.model.chatV2.events.SocketEventRxBus getSocketEventRxBus() {
        return socketEventRxBus;
    }

    // Analytics: the action of the last event sent (LAST_ACTION of the next one), the app context the
    // Facebook helper reads, its gate and its event-parameter helper.
    public static String lastAnalyticsAction = "";
    public static android.content.Context context;
    public static boolean facebookEnabled;
    public final co.valmera.app.data.analytics.facebook.FacebookEventParams fbEventLogHelper =
            new co.valmera.app.data.analytics.facebook.FacebookEventParams();

    {
        // Instance initializers run in the constructor, before attachBaseContext. From then on
        // context is non-null, but calls made through it fail until the base context is attached.
        context = this;
    }

    // Video store: the survey fragment SMSurveyActivity shows, set before that activity starts.
    public static com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment surveyFeedbackFragment;
    // Course detail: offline downloads of course videos.
    private co.valmera.app.ui.common.offline.manager.OfflineManager offlineManager;
    /**
     * -1 means no value has been set yet.
     */
    private int securedDownloads = -1;
    private String vidKey = "";

    public co.valmera.app.ui.common.offline.manager.OfflineManager getOfflineManager() {
        // Built on the first call and kept after that. It reads component, so the first call must
        // come after onCreate.
        if (offlineManager == null) offlineManager = new co.valmera.app.ui.common.offline.manager.OfflineManager(eventBus, component.dataManager());
        return offlineManager;
    }

    /** The source that offline downloads read streams from. */
    public com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(this, "valmera");
    }

    /** Whether the next download is kept encrypted (the content's securedDownloads flag). */
    public int getSecuredDownloads() {
        return securedDownloads;
    }

    public void setSecuredDownloads(int securedDownloads) {
        this.securedDownloads = securedDownloads;
    }

    /** The key of the video the next download is for. */
    public String getVidKey() {
        return vidKey;
    }

    public void setVidKey(String vidKey) {
        this.vidKey = vidKey;
    }

    // Live session: the app's Volley queue, which the speed test's requests go through.
    private com.android.volley.RequestQueue requestQueue;

    public <T> void addToRequestQueue(com.android.volley.Request<T> request) {
        // The queue is built and started on the first request only. Later requests join the same
        // queue, whose disk cache lives in a "volley" folder under the cache dir.
        if (requestQueue == null) {
            // Built as Volley.newRequestQueue does on current SDKs, without its legacy Apache HTTP branch.
            requestQueue = new com.android.volley.RequestQueue(
                    new com.android.volley.toolbox.DiskBasedCache(new java.io.File(getCacheDir(), "volley")),
                    new com.android.volley.toolbox.BasicNetwork(new com.android.volley.toolbox.HurlStack()));
            requestQueue.start();
        }
        requestQueue.add(request);
    }
}
