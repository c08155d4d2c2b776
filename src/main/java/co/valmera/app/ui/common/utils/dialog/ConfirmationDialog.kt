/*
 * Draws a confirmation from the dialog_confirmation layout with an icon, title, message and two
 * buttons. Either button closes the dialog and hands the constructor's position back to the
 * Listener, so a list owner learns which row's action was confirmed or cancelled.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import co.april2019.bgt.R

/**
 * Asks to confirm an action: icon, title, message, a confirm button and Cancel. [position] is handed back.
 */
class ConfirmationDialog(context: Context, private val position: Int, @DrawableRes private val icon: Int,
                         private val title: String, private val message: String, private val confirmText: String,
                         private val listener: Listener) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirmation)
        findViewById<ImageView>(R.id.iv_confirm_icon).setImageResource(icon)
        findViewById<TextView>(R.id.tv_confirm_title).text = title
        findViewById<TextView>(R.id.tv_confirm_message).text = message
        findViewById<Button>(R.id.bt_confirm_positive).apply {
            text = confirmText
            // The dialog is dismissed first, so it is already closed whatever the listener does
            // next.
            setOnClickListener { dismiss(); listener.onConfirm(position) }
        }
        findViewById<Button>(R.id.bt_confirm_negative).setOnClickListener { dismiss(); listener.onCancel(position) }
    }

    /**
     * onCancel is reached only from the negative button. Closing the dialog in any other way calls
     * neither method.
     */
    interface Listener {
        fun onConfirm(position: Int)
        fun onCancel(position: Int)
    }
}
