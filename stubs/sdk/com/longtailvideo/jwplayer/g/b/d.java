// Stand-in for JW Player's obfuscated player-event listeners g.b.d (JW Player SDK, not served).
package com.longtailvideo.jwplayer.g.b;

public class d {
    public interface u {
        void a();
    }

    public interface t {
        void a();
    }
}
