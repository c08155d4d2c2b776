/*
 * Sets up the session screen from the signed-in user and the intent, storing the user's role,
 * name, id and batch in companion fields. On first creation it joins through SessionViewModel,
 * adds the room and chat fragments and starts the speed test. The test's config answer triggers
 * the server request, and its server answer fills the nearest-server text. Socket events arrive
 * through SessionListener's static listeners, set in onCreate and cleared only when finishing.
 * Participant codes are moved to the UI thread, where they update the status line or show a
 * bitrate popup, and the tutor controls act on the shared chat manager.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.openvidu.URLInfo
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.openvidu.speedtest.SpeedTestClient
import co.valmera.app.ui.openvidu.ui.session.bitrate.SessionBitrateHolder
import co.valmera.app.ui.openvidu.ui.session.fragments.ChatFragment
import co.valmera.app.ui.openvidu.ui.session.fragments.RoomFragment
import co.valmera.app.ui.openvidu.ui.session.listener.SessionListener
import co.valmera.app.ui.openvidu.ui.session.viewmodel.SessionViewModel

/**
 * The live session: joins the session's socket as the signed-in tutor or student, shows its participants
 * (RoomFragment) and chat (ChatFragment), the participant count, the nearest speed-test server and, for the tutor,
 * the stream's bitrate and the class and chat-lock controls. The callers pass the session id, batch name and the
 * tutor's stream key (newIntent).
 */
class LiveSessionActivity : AppCompatActivity(), SessionListener {

    private val speedTest = SpeedTestClient()
    private val bitrateHolder = SessionBitrateHolder()
    private var chatLocked = false
    private var classRunning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_session)
        val dataManager = (application as ValmeraApplication).component.dataManager()
        LiveSessionActivity.isTutor = dataManager.userType == BasePresenter.USER_TYPE_TUTOR
        // 0 for a tutor, 1 for anyone else.
        LiveSessionActivity.userType = if (isTutor) 0 else 1
        LiveSessionActivity.userName = dataManager.userName ?: ""
        LiveSessionActivity.userId = dataManager.currentUserId
        LiveSessionActivity.batchName = intent.getStringExtra(PARAM_BATCH_NAME) ?: ""
        findViewById<TextView>(R.id.tv_session_title).text = batchName
        // Socket callbacks are posted to the main thread before they touch any views.
        SessionListener.participantListener = { count, code, text, flag -> runOnUiThread { onParticipantEvent(count, code, text, flag) } }
        SessionListener.errorListener = { tag, bundle -> Log.e(tag, bundle.getString("error").orEmpty()) }

        val session = ViewModelProvider(this).get(SessionViewModel::class.java)
        // Only a fresh start joins, adds the fragments and starts the speed test. After recreation
        // the view model and the restored fragments carry on, so none of these repeat.
        if (savedInstanceState == null) {
            session.join(intent.getStringExtra(PARAM_SESSION_ID).orEmpty(), LiveSessionActivity.userId.toString(),
                intent.getStringExtra(PARAM_STREAM_KEY).orEmpty(), dataManager.orgDetails.orgId?.toString().orEmpty())
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_session_room, RoomFragment.create())
                .add(R.id.fl_session_chat, ChatFragment.create())
                .commit()
            speedTest.startRequest(121, this, null)
        }
        // Requires that the chat manager exists by now; otherwise this line throws.
        val chatManager = SessionViewModel.getChatManager()!!
        // Only true updates the status; false leaves it as it was.
        chatManager.classStarted.observe(this, Observer { if (it) setStatus(getString(R.string.session_class_started)) })

        // Users who are not tutors never see the class and chat-lock controls.
        findViewById<View>(R.id.ll_session_tutor_controls).visibility = if (isTutor) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_session_class).setOnClickListener { button ->
            if (classRunning) chatManager.endClass() else chatManager.startClass()
            // The flag flips locally right after the request, so the label follows the tap and not
            // any server answer. It starts false each time the activity is created.
            classRunning = !classRunning
            (button as Button).setText(if (classRunning) R.string.session_end_class else R.string.session_start_class)
        }
        // chatLocked starts false, so the first tap locks the chat by sending false for "chatting
        // allowed".
        findViewById<Button>(R.id.btn_session_chat_lock).setOnClickListener { button ->
            chatLocked = !chatLocked
            // Event 98 carries whether chatting is allowed.
            chatManager.sendEvent(!chatLocked, 98, "")
            (button as Button).setText(if (chatLocked) R.string.session_unlock_chat else R.string.session_lock_chat)
        }
    }

    /** The session socket's codes: 114 participant count, 184 "streamKey,serverUrl,bitrate", -3 class ended. */
    private fun onParticipantEvent(count: Int, code: Int, text: String, flag: Boolean) {
        // Any other code, such as 101, is ignored here, and flag is not used.
        when (code) {
            114 -> setStatus(getString(R.string.session_participants, count))
            // The bitrate is the third comma field: "k,u,2500" shows 2500. Text with fewer than
            // three fields shows an empty value.
            184 -> showBitrate(text.split(",").getOrElse(2) { "" })
            -3 -> setStatus(getString(R.string.session_class_ended))
        }
    }

    private fun setStatus(status: String) {
        findViewById<TextView>(R.id.tv_session_status).text = status
    }

    private fun showBitrate(bitrate: String) {
        val text = TextView(this).apply {
            text = getString(R.string.session_bitrate, bitrate)
            setPadding(24, 16, 24, 16)
            setBackgroundColor(0xFFFFF59D.toInt())
        }
        // Each 184 event makes a new focusable popup, stored in the holder, anchored below the
        // title.
        bitrateHolder.mPopupWindowBitrate = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        bitrateHolder.mPopupWindowBitrate.showAsDropDown(findViewById(R.id.tv_session_title))
    }

    /** The speed test's client config (121): next, the server list (122). */
    override fun onConfigReceived(config: HashMap<String, String>) {
        speedTest.startRequest(122, this, null)
    }

    override fun onServersReceived(servers: HashMap<String?, URLInfo>) {
        // An empty map leaves the server text as it was.
        val nearest = servers.values.firstOrNull() ?: return
        findViewById<TextView>(R.id.tv_session_server).text = getString(R.string.session_nearest_server, nearest.name, nearest.sponsor)
    }

    override fun onDestroy() {
        // The listeners stay set across a configuration change, and the recreated activity's
        // onCreate replaces them. They are cleared only when the screen is closing.
        if (isFinishing) {
            SessionListener.participantListener = null
            SessionListener.errorListener = null
        }
        super.onDestroy()
    }

    companion object {
        const val PARAM_SESSION_ID = "PARAM_SESSION_ID"
        const val PARAM_BATCH_NAME = "PARAM_BATCH_NAME"
        const val PARAM_STREAM_KEY = "PARAM_STREAM_KEY"

        /** The signed-in user in the open session: tutor or not, its userType (0 tutor, 1 student), name and id. */
        var isTutor = false
        var userType = 1
        var userName = ""
        var userId = 0
        var batchName = ""

        /**
         * streamKey defaults to empty, and join receives it as it is.
         */
        fun newIntent(context: Context, sessionId: String, batchName: String, streamKey: String = ""): Intent =
            Intent(context, LiveSessionActivity::class.java)
                .putExtra(PARAM_SESSION_ID, sessionId)
                .putExtra(PARAM_BATCH_NAME, batchName)
                .putExtra(PARAM_STREAM_KEY, streamKey)
    }
}
