/*
 * Presents a sign-up bottom sheet that takes a mobile number, checks it and starts OtpActivity for
 * a result. On a successful result it hands the number, token and session id to a listener.
 * onAttach resolves the listener, onCreate reads the subtitles and source from the arguments
 * written by newInstance, and onCreateView binds them and the click handlers. Dismissing the
 * sheet, or tapping its close icon, reports onCloseClicked.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import co.april2019.bgt.R
import co.valmera.app.data.analytics.HomeAnalytics
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BottomSheetBaseActivityViewModel
import co.valmera.app.ui.common.otp.OtpActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_sign_up.view.*
import timber.log.Timber

class SignUpBottomSheet : BottomSheetDialogFragment() {
    /**
     * Resolved in onAttach and may stay null, so each use is a null-safe call.
     */
    private var listener: SignUpBottomSheetListener? = null

    private lateinit var viewModel: BottomSheetBaseActivityViewModel
    /**
     * Set only in onCreate when arguments exist; an instance created without arguments fails in
     * onCreateView with UninitializedPropertyAccessException.
     */
    private lateinit var subtitleText1: CharSequence
    private lateinit var subtitleText2: CharSequence
    private var source: String? = null
    /**
     * Stored on the sign-up tap so onActivityResult knows which number the OTP belongs to.
     */
    private var mobileNumber: String? = null

    private fun buildSubtitle2(): CharSequence {
        val count = viewModel.getStudentsCount()

        // With no count the text is "Learn with 100% data privacy": indexOf("100") is 11, so the
        // bold span covers 11 to 15, exactly "100%".
        if (count.isNullOrEmpty()) {
            val str = "Learn with 100% data privacy"
            return SpannableString(str).apply { setSpan(StyleSpan(Typeface.BOLD), str.indexOf("100"), str.indexOf("100") + "100%".length, Spannable.SPAN_INCLUSIVE_INCLUSIVE) }
        } else {
            val str = StringBuffer().apply {
                append("Trusted by ")
                // startIndex and endIndex bracket the count, e.g. "Trusted by " has length 11, so
                // a count of "5,000" is bolded from 11 to 16.
                val startIndex = length
                append(count)
                val endIndex = length
                append(" students")

                // This return leaves buildSubtitle2 directly from inside apply, so str is never
                // assigned.
                return SpannableString(this).apply { setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE) }
            }

        }
    }

    companion object {
        /**
         * The keys must match those read in onCreate.
         */
        fun newInstance(deeplink: DeeplinkModel): SignUpBottomSheet {
            return SignUpBottomSheet().apply {
                arguments = Bundle().apply {
                    putCharSequence("paramSubtitle1", deeplink.paramTwo)
                    putCharSequence("paramSubtitle2", deeplink.paramThree)
                    putCharSequence("paramSource", deeplink.paramSource)
                }
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // An activity that does not implement the listener gets SignUpListenerImpl when it is a
        // BaseActivity; otherwise close and OTP events are dropped, with only a warning logged.
        listener = activity as? SignUpBottomSheetListener ?: (activity as? BaseActivity)?.let {
            SignUpListenerImpl(it, ViewModelProvider(it).get(BottomSheetBaseActivityViewModel::class.java))
        }
        if (listener == null) {
            Timber.w("BottomSheetInteractor Not Implemented")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // The view model is scoped to the activity, so it is the same instance
            // SignUpListenerImpl receives. It must be set before the arguments block, because
            // buildSubtitle2 reads it there.
            viewModel = ViewModelProvider(it).get(BottomSheetBaseActivityViewModel::class.java)
        }
        arguments?.run {
            // The guest message is used when the bundle holds no CharSequence under this key.
            subtitleText1 = getCharSequence("paramSubtitle1", "You are currently viewing as a guest. Log in to get full access of the app.")
            // buildSubtitle2 runs only when no subtitle string was passed.
            subtitleText2 = getString("paramSubtitle2") ?: buildSubtitle2()
            source = getString("paramSource")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (inflater.inflate(R.layout.fragment_sign_up, container, false)).apply {
            tv_subtitle1.text = subtitleText1
            tv_subtitle2.text = subtitleText2

            // The inflated root is passed so the handler can read et_mobile from it.
            bt_done.setOnClickListener { onSignUpClicked(this, it) }
            iv_close.setOnClickListener { onCloseButtonClicked(it) }
        }.also {
            return it
        }
    }

    private fun onSignUpClicked(rootView: View, view: View) {
        trackEvent("Sign up Click", source)
        // The field is set before validation, but onActivityResult only follows a launch, and a
        // launch needs a valid number.
        mobileNumber = rootView.et_mobile.text?.toString()
        navigateToOtp(rootView.et_mobile.text?.toString())
    }

    private fun onCloseButtonClicked(view: View) { listener?.onCloseClicked() }

    private fun navigateToOtp(mobileNumber: String?) {
        // A number must be exactly 10 characters and pass ViewUtils, so "12345" is rejected by
        // length alone.
        if (mobileNumber.isNullOrEmpty() || mobileNumber.length != 10 || !ViewUtils.isValidMobileNumber(mobileNumber)) {
            Toast.makeText(context, "Check entered number!", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent(activity, OtpActivity::class.java)
            intent.putExtra("param_mobile_number_or_email", mobileNumber)
            intent.putExtra("param_is_retry_via_call_enabled", AppConstants.CardUserType.YES.value)
            intent.putExtra("PARAM_LOGIN_TYPE", 0)

            intent.putExtra("param_manual_otp", AppConstants.CardUserType.YES.value)
            // Request code 1354 is matched in onActivityResult; starting from the fragment routes
            // the result back to this fragment.
            startActivityForResult(intent, 1354)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal, including back or swipe, reports a close in the same way as the close
        // icon.
        listener?.onCloseClicked()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1354) {
            val mobileNumber = mobileNumber
            if (resultCode == Activity.RESULT_OK && data != null && ViewUtils.isValidString(mobileNumber)) {
                val contactNo = mobileNumber!!.trim()
                val loginToken = data.getStringExtra("param_otp_token")
                val sessionId = data.getLongExtra("param_session_id", 0L)
                // A missing token or a session id of 0 restarts the OTP flow with the untrimmed
                // number; only the success path trims it.
                if (loginToken.isNullOrBlank() || sessionId == 0L) navigateToOtp(mobileNumber)
               else listener?.onOtpVerified(contactNo, loginToken, sessionId)
            }
        }
    }

    private fun trackEvent(action: String, source: String?) {
        try {
            // source is added only when non-null, so the event map never holds a null value.
            val extras = HashMap<String, Any>().apply {
                put("ACTION", action)
                if (source != null) {
                    put("source", source)
                }
            }
            HomeAnalytics.sendHomeEvent(extras, requireContext())
        } catch (ex: Exception) {
            // Any failure, including requireContext throwing when the fragment is detached, is
            // logged rather than rethrown.
            ErrorLogger.logException(ex)
        }
    }

    interface SignUpBottomSheetListener {
        fun onOtpVerified(contactNo: String, token: String?, sessionId: Long)
        fun onCloseClicked()
    }
}
