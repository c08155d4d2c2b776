/*
 * Acts as the default SignUpBottomSheet listener for a BaseActivity: after OTP it hides the
 * keyboard and toasts an error on a zero session id or null token, and close finishes the
 * activity.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BottomSheetBaseActivityViewModel

class SignUpListenerImpl(private val activity: BaseActivity, private val viewModel: BottomSheetBaseActivityViewModel) : SignUpBottomSheet.SignUpBottomSheetListener {
    override fun onOtpVerified(contactNo: String, token: String?, sessionId: Long) {
        activity.hideKeyboard()
        // A blank non-null token passes this check, but SignUpBottomSheet never calls here with
        // one.
        if (sessionId == 0L || token == null) activity.showToast("Error Occurred. Please try again after some time.")
    }

    override fun onCloseClicked() { activity.finish() }
}
