package co.valmera.app.ui.common.liveClasses

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.utils.ExtrasScreenActivity
import co.valmera.app.ui.live.LiveStateHolder
import co.valmera.app.ui.live.ui.room.RoomFragment

/**
 * The live class room: shows the entity and user it was opened for, joins the entity's live room and lists its
 * participants (RoomFragment); Done returns RESULT_OK, on which the recordings list reloads.
 */
class AgoraLiveClassesActivity : ExtrasScreenActivity() {
    override val screenTitle get() = "Live class"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The room sits in the screen's column, below its texts and above its Done button.
        val column = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        // Inserted before the last child, so the Done button stays at the bottom. Height 0 with
        // weight 1 fills the space left.
        column.addView(FrameLayout(this).apply { id = R.id.fl_live_room }, column.childCount - 1,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val dataManager = (application as ValmeraApplication).component.dataManager()
        // The room key is "<type>-<entityId>", e.g. "course" and "42" give "course-42".
        LiveStateHolder.start(this, dataManager,
            "${intent.getStringExtra("PARAM_TYPE")}-${intent.getStringExtra("PARAM_ENTITY_ID")}")
        // Added only on the first create; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_live_room, RoomFragment.newInstance(intent.extras)).commit()
        }
    }

    override fun onDestroy() {
        // Stopped only when finishing, so recreating the screen keeps the room.
        if (isFinishing) LiveStateHolder.stop()
        super.onDestroy()
    }

    companion object {
        /** Opens the live class room of entity [entityId] of kind [type] for a user of [userType]. */
        fun newIntent(context: Context, type: String, entityId: String, userType: Int): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra("PARAM_TYPE", type)
                .putExtra("PARAM_ENTITY_ID", entityId)
                .putExtra("PARAM_USER_TYPE", userType)
    }
}
