/*
 * Holds the bitrate popup window, which must be assigned before it is first read.
 */
package co.valmera.app.ui.openvidu.ui.session.bitrate

import android.widget.PopupWindow

class SessionBitrateHolder {

    private var bitrateText: String = ""

    lateinit var mPopupWindowBitrate: PopupWindow
}
