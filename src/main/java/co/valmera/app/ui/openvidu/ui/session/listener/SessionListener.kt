package co.valmera.app.ui.openvidu.ui.session.listener

import android.os.Bundle
import co.valmera.app.data.model.openvidu.URLInfo

/**
 * What the live session hears: the speed test's answers (instance), and the session socket's participant codes and
 * errors (the listeners LiveSessionActivity sets while it is open).
 */
interface SessionListener {
    fun onConfigReceived(config: HashMap<String, String>)
    fun onServersReceived(servers: HashMap<String?, URLInfo>)

    companion object {
        /** (count, code, text, flag): 114 participants, 101 unread, 184 stream details, -3 class ended, ... */
        var participantListener: ((Int, Int, String, Boolean) -> Unit)? = null
        // These are static: the last screen that set them gets every call until they are set back
        // to null.
        var errorListener: ((String, Bundle) -> Unit)? = null
    }
}
