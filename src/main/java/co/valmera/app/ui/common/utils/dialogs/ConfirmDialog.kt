package co.valmera.app.ui.common.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import co.april2019.bgt.R

/**
 * Asks to confirm an action: icon, title, message, a positive button and, if [showNegative], a negative one
 * ([negativeText], "Cancel" when empty). [option] is handed back.
 */
class ConfirmDialog(context: Context, private val option: Int, private val icon: Int, private val title: String,
                    private val message: String, private val positiveText: String, private val listener: Listener,
                    private val showNegative: Boolean, private val negativeText: String,
                    cancelable: Boolean = true) : Dialog(context) {

    init {
        setCancelable(cancelable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirmation)
        findViewById<ImageView>(R.id.iv_confirm_icon).setImageResource(icon)
        findViewById<TextView>(R.id.tv_confirm_title).text = title
        findViewById<TextView>(R.id.tv_confirm_message).text = message
        findViewById<Button>(R.id.bt_confirm_positive).apply {
            text = positiveText
            setOnClickListener { dismiss(); listener.onPositiveButtonClicked(option) }
        }
        findViewById<Button>(R.id.bt_confirm_negative).apply {
            visibility = if (showNegative) View.VISIBLE else View.GONE
            if (negativeText.isNotEmpty()) text = negativeText
            setOnClickListener { dismiss(); listener.onNegativeButtonClicked(option) }
        }
    }

    interface Listener {
        fun onNegativeButtonClicked(option: Int)
        fun onPositiveButtonClicked(option: Int)
    }
}
