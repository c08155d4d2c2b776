package co.valmera.app.ui.common.liveClasses

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * The live class room (plain form): shows the entity and user it was opened for; Done returns RESULT_OK, on which
 * the recordings list reloads.
 */
class AgoraLiveClassesActivity : ExtrasScreenActivity() {
    override val screenTitle get() = "Live class"

    companion object {
        /** Opens the live class room of entity [entityId] of kind [type] for a user of [userType]. */
        fun newIntent(context: Context, type: String, entityId: String, userType: Int): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra("PARAM_TYPE", type)
                .putExtra("PARAM_ENTITY_ID", entityId)
                .putExtra("PARAM_USER_TYPE", userType)
    }
}
