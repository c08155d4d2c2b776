package co.valmera.app.ui.common.otp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.ui.base.BaseActivity
import java.util.UUID

/**
 * The sign-in (OTP) step in plain form: shows the number it was given, takes the code typed and returns a
 * login token and session id ("param_otp_token", "param_session_id") with RESULT_OK. No code is sent or checked
 * here (sign-in services are outside the slice); an empty code is refused.
 */
class OtpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        findViewById<TextView>(R.id.tv_otp_number).text =
            getString(R.string.otp_sent_to, intent.getStringExtra("param_mobile_number_or_email"))
        val etOtp = findViewById<EditText>(R.id.et_otp)
        findViewById<Button>(R.id.bt_verify).setOnClickListener {
            // A code of only spaces is refused as well.
            if (etOtp.text.isNullOrBlank()) {
                showToast(getString(R.string.otp_enter_code))
            } else {
                setResult(Activity.RESULT_OK, Intent()
                    .putExtra("param_otp_token", UUID.randomUUID().toString())
                    .putExtra("param_session_id", System.currentTimeMillis()))
                // The result is set before finishing, so the caller receives it.
                finish()
            }
        }
    }
}
