// Stand-in for JW Player's obfuscated fullscreen handler j.c_2 (JW Player SDK, not served): Ry asks for fullscreen,
// Rz leaves it.
package com.longtailvideo.jwplayer.j;

import android.view.ViewGroup;

public interface c_2 {
    void onResume();
    void onPause();
    void onDestroy();
    void Ry();
    void Rz();
    void setUseFullscreenLayoutFlags(boolean b);
    void b(ViewGroup.LayoutParams layoutParams);
    void ci(boolean b);
}
