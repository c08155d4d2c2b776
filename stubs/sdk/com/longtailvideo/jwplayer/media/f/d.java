// Stand-in for JW Player's obfuscated playlist item media.f.d and its builder a_2 (JW Player SDK, not served):
// file (zz), media id (zB), title (zx), image (zA), build (cnj).
package com.longtailvideo.jwplayer.media.f;

public class d {
    private final String file, mediaId, title, image;

    private d(String file, String mediaId, String title, String image) {
        this.file = file;
        this.mediaId = mediaId;
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public static class a_2 {
        private String file, mediaId, title, image;

        public a_2 zz(String file) { this.file = file; return this; }
        public a_2 zB(String mediaId) { this.mediaId = mediaId; return this; }
        public a_2 zx(String title) { this.title = title; return this; }
        public a_2 zA(String image) { this.image = image; return this; }
        public d cnj() { return new d(file, mediaId, title, image); }
    }
}
