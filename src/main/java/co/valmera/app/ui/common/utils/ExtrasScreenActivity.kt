package co.valmera.app.ui.common.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The plain form of a screen opened from this app whose own work (a player, a PDF viewer, a test) is not part of
 * it: shows the screen's title and the extras it was opened with, and a Done button that returns RESULT_OK with
 * [resultData].
 */
abstract class ExtrasScreenActivity : AppCompatActivity() {

    abstract val screenTitle: String

    /** What the screen hands back with RESULT_OK. */
    open fun resultData(): Intent = Intent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, so a subclass must be able to give its title by then.
        title = screenTitle
        // The padding is in raw pixels, not dp.
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        val extras = intent.extras
        // Keys are sorted so the order does not change between opens. With no extras, only the
        // Done button shows.
        extras?.keySet()?.sorted()?.forEach { key ->
            layout.addView(TextView(this).apply { text = "$key: ${extras.get(key)}" })
        }
        layout.addView(Button(this).apply {
            text = "Done"
            setOnClickListener {
                // The result is set before finish so the caller receives it. Leaving by Back gives
                // RESULT_CANCELED instead.
                setResult(Activity.RESULT_OK, resultData())
                finish()
            }
        })
        setContentView(layout)
    }
}
