/*
 * Offers two ways to ask a yes/no question. In the fragment form, newInstance puts the button
 * texts, message and title into arguments, and onCreateDialog builds an AlertDialog that answers
 * the ConfirmListener set with setListener. In the second form, the secondary constructor stores a
 * context, icon, texts and a Listener. Its show() then builds and shows an AlertDialog on that
 * context directly, without a FragmentManager, and passes the dialog's type back from either
 * button. The two forms keep separate fields and never read each other's.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.callbacks.ConfirmListener

/**
 * Asks the user to confirm an action: a message with a negative and a positive button, answered to its
 * [ConfirmListener].
 */
class ConfirmDialog() : DialogFragment() {

    /**
     * A plain field, not saved in the arguments. Buttons pressed before setListener is called only
     * close the dialog.
     */
    private var listener: ConfirmListener? = null

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment was not made through newInstance or otherwise given arguments.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setNegativeButton(args.getString(ARG_NEGATIVE)) { _, _ -> listener?.onCancel() }
            .setPositiveButton(args.getString(ARG_POSITIVE)) { _, _ -> listener?.onConfirm() }
            .create()
    }

    companion object {
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_TITLE = "ARG_TITLE"

        /**
         * The title defaults to null and is passed to setTitle as is, so the question can appear
         * without a title.
         */
        fun newInstance(negative: String, positive: String, message: String, title: String? = null): ConfirmDialog =
            ConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_NEGATIVE, negative)
                    putString(ARG_POSITIVE, positive)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_TITLE, title)
                }
            }
    }

    // Tutor attendance: the same question asked from a plain context, with an icon and its own button texts.
    private var hostContext: Context? = null
    private var type = 0
    private var iconRes = 0
    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null
    private var answer: Listener? = null
    private var showNegative = true
    private var negativeText: String? = null
    private var questionCancelable = true

    /**
     * Fills only the fields read by show(); no arguments are set. A dialog made this way is meant
     * to be shown with show(), not through onCreateDialog.
     */
    constructor(context: Context, type: Int, iconRes: Int, title: String, message: String, positiveText: String,
                listener: Listener, showNegative: Boolean, negativeText: String, cancelable: Boolean) : this() {
        this.hostContext = context
        this.type = type
        this.iconRes = iconRes
        this.title = title
        this.message = message
        this.positiveText = positiveText
        this.answer = listener
        this.showNegative = showNegative
        this.negativeText = negativeText
        this.questionCancelable = cancelable
    }

    /** Shows the question; the answer goes to the [Listener] with this dialog's type. */
    fun show() {
        // Returns without showing anything when no context was stored, which is the case for a
        // dialog made with the no-argument constructor.
        val builder = AlertDialog.Builder(hostContext ?: return)
            .setIcon(iconRes)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(questionCancelable)
            .setPositiveButton(positiveText) { _, _ -> answer?.onPositiveClick(type) }
        // When showNegative is false there is no negative button. The user can then only confirm,
        // or back out if the question is cancelable.
        if (showNegative) builder.setNegativeButton(negativeText) { _, _ -> answer?.onNegativeClick(type) }
        builder.show()
    }

    /**
     * Both callbacks receive the type passed to the constructor, so one listener can tell several
     * questions apart.
     */
    interface Listener {
        fun onPositiveClick(type: Int)
        fun onNegativeClick(type: Int)
    }
}
