package co.valmera.app.ui.common.liveClasses

import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.live.LiveStateHolder
import co.valmera.app.ui.live.ui.room.RoomFragment

/**
 * The Agora live class of an entity (opened from the recordings list's Go Live): joins the entity's live room and
 * shows its participants.
 */
class AgoraLiveClassesActivity : BaseActivity() {

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_ENTITY_ID = "entityId"
        const val EXTRA_USER_TYPE = "userType"

        fun newIntent(context: Context, type: String, entityId: String, userType: Int): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_ENTITY_ID, entityId)
                .putExtra(EXTRA_USER_TYPE, userType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agora_live_classes)
        val dataManager = (application as ValmeraApplication).component.dataManager()
        LiveStateHolder.start(this, dataManager,
            "${intent.getStringExtra(EXTRA_TYPE)}-${intent.getStringExtra(EXTRA_ENTITY_ID)}")
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_live_room, RoomFragment.newInstance(intent.extras)).commit()
        }
    }

    override fun onDestroy() {
        if (isFinishing) LiveStateHolder.stop()
        super.onDestroy()
    }
}
