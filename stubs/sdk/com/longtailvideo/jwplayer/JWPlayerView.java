// Stand-in for JW Player's player view (JW Player SDK 3.x, not served): it keeps the item it is given and its
// player state, and shows the item's title. It renders nothing; its playhead runs on the clock while playing.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.g.b.d;
import com.longtailvideo.jwplayer.j.c_2;

public class JWPlayerView extends FrameLayout {

    private final TextView titleView;
    private PlayerState state = PlayerState.IDLE;
    private c_2 fullscreenHandler;
    private boolean fullscreen;
    private double startPosition;
    private long playingSince;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(16, 16, 16, 16);
        addView(titleView);
    }

    /** Event listeners: nothing loads or plays, so no event is ever sent. */
    public void a(d.u listener) {
    }

    public void a(d.t listener) {
    }

    /** Loads the item: shows its title, not yet playing. */
    public void a(com.longtailvideo.jwplayer.media.f.d config) {
        titleView.setText(config.getTitle());
        state = PlayerState.IDLE;
    }

    public void setFullscreenHandler(c_2 handler) {
        fullscreenHandler = handler;
    }

    public PlayerState getState() {
        return state;
    }

    public void play() {
        if (state == PlayerState.PLAYING) return;
        playingSince = SystemClock.uptimeMillis();
        state = PlayerState.PLAYING;
    }

    public void pause() {
        if (state != PlayerState.PLAYING) return;
        startPosition = getPosition();
        state = PlayerState.PAUSED;
    }

    public void stop() {
        startPosition = getPosition();
        state = PlayerState.IDLE;
    }

    /** Moves the playhead to [seconds]. */
    public void seek(double seconds) {
        startPosition = seconds;
        playingSince = SystemClock.uptimeMillis();
    }

    /** Entering fullscreen asks the handler for it; leaving it tells the handler. */
    public void setFullscreen(boolean on, boolean allowRotation) {
        boolean was = fullscreen;
        fullscreen = on;
        if (fullscreenHandler == null || was == on) return;
        if (on) fullscreenHandler.Ry();
        else fullscreenHandler.Rz();
    }

    /** The playhead in seconds: where it was put, plus the time played since. */
    public double getPosition() {
        if (state != PlayerState.PLAYING) return startPosition;
        // This keeps growing while playing, because no duration is known and an item never
        // completes as JW Player's does.
        return startPosition + (SystemClock.uptimeMillis() - playingSince) / 1000.0;
    }

    public void onDestroy() {
        stop();
    }
}
