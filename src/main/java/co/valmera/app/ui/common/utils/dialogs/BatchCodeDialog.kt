/*
 * Asks for one line of text in the dialog_batch_code layout. newInstance puts the title, button
 * texts, hint, cancelable flag and starting text into arguments, and onCreateView applies them.
 * Both buttons send the field's current text to the TextCallback set with setCallback.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.april2019.bgt.R
import co.valmera.app.ui.common.utils.callbacks.TextCallback

/**
 * Asks for one line of text (a batch code): title, input hint, Cancel and OK, both handing the text to the callback.
 */
class BatchCodeDialog : DialogFragment() {

    private var callback: TextCallback? = null
    private var input: EditText? = null
    /**
     * Keeps text set before the view exists. onCreateView puts it into the field in place of the
     * argument text.
     */
    private var pendingText: String? = null

    fun setCallback(callback: TextCallback) {
        this.callback = callback
    }

    fun setInputText(text: String) {
        pendingText = text
        // Before onCreateView, input is still null, so only pendingText takes the value. After
        // that, the field changes at once.
        input?.setText(text)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_batch_code, container, false)
        val args = requireArguments()
        // getBoolean gives false when the key is absent, so a dialog without this argument cannot
        // be cancelled by back or an outside tap.
        isCancelable = args.getBoolean("cancelable")
        view.findViewById<TextView>(R.id.tv_dialog_title).text = args.getString("title")
        input = view.findViewById<EditText>(R.id.et_batch_code).apply {
            hint = args.getString("hint")
            // Text from setInputText wins over the text given to newInstance. For example,
            // newInstance text "A1" followed by setInputText("B2") shows B2.
            setText(pendingText ?: args.getString("text"))
        }
        view.findViewById<Button>(R.id.bt_dialog_cancel).apply {
            text = args.getString("negative")
            // Cancel also hands over the text as typed, not an empty string.
            setOnClickListener { callback?.onCancelClicked(input?.text.toString()) }
        }
        view.findViewById<Button>(R.id.bt_dialog_ok).apply {
            text = args.getString("positive")
            setOnClickListener { callback?.onOkClicked(input?.text.toString()) }
        }
        return view
    }

    companion object {
        const val TAG = "BatchCodeDialog"

        /**
         * text may be null, and then the field starts empty unless setInputText supplied a value.
         */
        fun newInstance(title: String, negative: String, positive: String, hint: String, cancelable: Boolean,
                        text: String?) = BatchCodeDialog().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("negative", negative)
                putString("positive", positive)
                putString("hint", hint)
                putBoolean("cancelable", cancelable)
                putString("text", text)
            }
        }
    }
}
