/*
 * One DialogFragment with two forms. newInstance puts texts into arguments for the ConfirmListener
 * form. The secondary constructor stores a Choice instead, and its show() puts the fragment on the
 * context activity's FragmentManager. onCreateDialog builds the Choice form whenever choice is
 * set, and the argument form otherwise.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import co.valmera.app.ui.common.utils.callbacks.ConfirmListener

/**
 * Asks the user to confirm: a message, an optional title, a negative and a positive button.
 */
class ConfirmDialog() : DialogFragment() {

    /**
     * Used only by the argument form. Presses made before setListener only close the dialog.
     */
    private var listener: ConfirmListener? = null

    companion object {
        fun newInstance(negative: String, positive: String, message: String, title: String? = null): ConfirmDialog {
            val dialog = ConfirmDialog()
            dialog.arguments = Bundle().apply {
                putString("PARAM_NEGATIVE", negative)
                putString("PARAM_POSITIVE", positive)
                putString("PARAM_MESSAGE", message)
                putString("PARAM_TITLE", title)
            }
            return dialog
        }
    }

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must come first: a dialog built by the secondary constructor has no arguments, so
        // requireArguments below would throw.
        choice?.let { return choiceDialog(it) }
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("PARAM_TITLE"))
            .setMessage(args.getString("PARAM_MESSAGE"))
            .setNegativeButton(args.getString("PARAM_NEGATIVE")) { _, _ -> listener?.onCancel() }
            .setPositiveButton(args.getString("PARAM_POSITIVE")) { _, _ -> listener?.onConfirm() }
            .create()
    }

    // The confirm form the profile's batch options use: built with its context, icon, title, message, positive
    // text and a Listener told the option; shown by show() on the context's activity.
    private var choice: Choice? = null

    /**
     * Holds everything the second form needs, from the constructor until onCreateDialog runs.
     */
    private class Choice(val context: Context, val option: Int, val icon: Int, val title: String, val message: String,
                         val positiveText: String, val listener: Listener, val showNegative: Boolean,
                         val negativeText: String, val cancelable: Boolean)

    constructor(context: Context, option: Int, icon: Int, title: String, message: String, positiveText: String,
                listener: Listener, showNegative: Boolean, negativeText: String, cancelable: Boolean = true) : this() {
        /**
         * cancelable defaults to true, so a caller that omits it gets a dialog that back and
         * outside taps can close.
         */
        choice = Choice(context, option, icon, title, message, positiveText, listener, showNegative, negativeText, cancelable)
    }

    fun show() {
        val c = choice ?: return
        // Set before showing so the DialogFragment applies it to the dialog it creates.
        isCancelable = c.cancelable
        // The stored context must be a FragmentActivity, or the cast throws. The fragment is added
        // under the tag "ConfirmDialog".
        show((c.context as FragmentActivity).supportFragmentManager, "ConfirmDialog")
    }

    /**
     * Builds the Choice form. The positive button reports option through onPositiveButtonClicked.
     */
    private fun choiceDialog(c: Choice): Dialog = AlertDialog.Builder(requireContext())
        .setIcon(c.icon)
        .setTitle(c.title)
        .setMessage(c.message)
        .setPositiveButton(c.positiveText) { _, _ -> c.listener.onPositiveButtonClicked(c.option) }
        .apply {
            // An empty negativeText becomes "Cancel". For example, passing "" gives a button
            // labelled Cancel that reports option through onNegativeButtonClicked.
            if (c.showNegative) setNegativeButton(c.negativeText.ifEmpty { "Cancel" }) { _, _ -> c.listener.onNegativeButtonClicked(c.option) }
        }
        .create()

    /**
     * option is the value passed to the constructor and is handed back unchanged, so one listener
     * can handle several batch options.
     */
    interface Listener {
        fun onNegativeButtonClicked(option: Int)
        fun onPositiveButtonClicked(option: Int)
    }
}
