/*
 * Bottom sheet with a restart button that builds a deeplink to the UTIL_APP_LAUNCH screen and
 * passes it to DeeplinkNavigator. Cancelling the sheet notifies the host context, but only if that
 * host implements DismissListener.
 */
package co.valmera.app.ui.common

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import co.april2019.bgt.R
import co.valmera.app.AppIds
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.utils.DeeplinkNavigator

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WaitRestartBottomSheet : BottomSheetDialogFragment() {
    private var listener: DismissListener? = null

    companion object {
        fun newInstance(deeplink: DeeplinkModel): WaitRestartBottomSheet =
            WaitRestartBottomSheet()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast leaves listener null when the host context does not implement
        // DismissListener, so onCancel then notifies no one.
        listener = context as? DismissListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_wait_restart, container, false)
        val btRestart = view.findViewById<Button>(AppIds.ViewIds.bt_restart)
        btRestart.setOnClickListener {
            openAppLaunchScreen(it, view)
        }
        return view
    }


    private fun openAppLaunchScreen(button: View, rootView: View) {
        val model = DeeplinkModel()
        // The deeplink carries only this screen name, and navigation uses the inflated root view's
        // context.
        model.screen = "UTIL_APP_LAUNCH"

        DeeplinkNavigator.navigateToDeeplinkScreen(rootView.context, model)
    }

    /**
     * DialogFragment calls onCancel on a back press or an outside tap, not on dismiss() from code,
     * so the listener hears only about user cancellation.
     */
    override fun onCancel(dialog: DialogInterface) {

        super.onCancel(dialog)
        listener?.onWaitRestartDismissed()
    }

    interface DismissListener {
        fun onWaitRestartDismissed()
    }
}
