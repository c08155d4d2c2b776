package co.valmera.app.ui.common.utils

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.ui.base.BaseActivity

/**
 * The plainest form of a screen that lies outside this slice: its name and the extras it was opened with;
 * Done answers RESULT_OK with the same extras.
 */
abstract class PlainScreenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain_screen)
        // The title is the concrete subclass's class name.
        findViewById<TextView>(R.id.tv_screen_title).text = javaClass.simpleName
        val extras = intent.extras
        findViewById<TextView>(R.id.tv_screen_extras).text =
            extras?.keySet()?.sorted()?.joinToString("\n") { "$it: ${extras.get(it)}" } ?: ""
        findViewById<Button>(R.id.bt_screen_done).setOnClickListener {
            // Answers with the very Intent it was opened with, so the caller gets its own extras
            // back.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
