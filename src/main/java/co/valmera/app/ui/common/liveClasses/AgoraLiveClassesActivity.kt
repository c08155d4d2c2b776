package co.valmera.app.ui.common.liveClasses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ui.common.utils.ViewUtils

/**
 * The live class room in its plainest form: shows the extras it was started with.
 */
class AgoraLiveClassesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ViewUtils.extrasView(this))
        // The caller reloads its recordings when the room closes with RESULT_OK.
        setResult(Activity.RESULT_OK)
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
