/*
 * Chat member id with a mute flag; uid can be set only through the two-argument constructor.
 */
package co.valmera.app.ui.live.model

class ChatUser {
    var uid: String = ""
        private set
    var isMuted: Boolean = false;

    constructor()

    constructor(uid: String, isMuted: Boolean) {
        this.uid = uid;
        this.isMuted = isMuted;
    }
}
