package co.valmera.app.ui.common.utils.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.callbacks.ConfirmListener

/**
 * Asks the user to confirm: a message, an optional title, a negative and a positive button.
 */
class ConfirmDialog : DialogFragment() {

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
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("PARAM_TITLE"))
            .setMessage(args.getString("PARAM_MESSAGE"))
            .setNegativeButton(args.getString("PARAM_NEGATIVE")) { _, _ -> listener?.onCancel() }
            .setPositiveButton(args.getString("PARAM_POSITIVE")) { _, _ -> listener?.onConfirm() }
            .create()
    }
}
