/*
 * Tests SignUpBottomSheet's mobile-number step and its handling of results from OtpActivity. setUp
 * shows the sheet in a HostActivity and idles the main looper, so the sheet's view exists. submit
 * types a number and presses done. Each OTP result is fed back with receiveResult, and the test
 * checks the latest toast, the next started activity and whether the host is finishing.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import co.april2019.bgt.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.otp.OtpActivity
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignUpBottomSheetTest {
    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    private lateinit var host: HostActivity
    private lateinit var root: View

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val sheet = SignUpBottomSheet.newInstance(DeeplinkModel())
        sheet.show(host.supportFragmentManager, "signup")
        // Running the queued main-looper work commits the dialog fragment, so requireView
        // succeeds.
        shadowOf(Looper.getMainLooper()).idle()
        root = sheet.requireView()
    }

    private fun submit(number: String) {
        // setText replaces the field's contents, so successive submits do not append to each
        // other.
        root.findViewById<EditText>(R.id.et_mobile).setText(number)
        root.findViewById<View>(R.id.bt_done).performClick()
    }

    @Test
    fun emptyOrShortNumberIsRefused() {
        // An empty value, five digits, and ten characters that include letters are each refused
        // with the same toast and no OTP start. nextStartedActivityForResult consumes the intent,
        // so each pass checks only its own submit.
        for (number in listOf("", "98765", "12345abcde")) {
            submit(number)
            assertEquals("Check entered number!", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(host).nextStartedActivityForResult)
        }
    }

    @Test
    fun validNumberGoesToOtpAndTheResultReachesTheListener() {
        submit("9876543210")
        // A ten-digit number starts OtpActivity for a result.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(OtpActivity::class.java.name, started.intent.component!!.className)
        assertEquals("9876543210", started.intent.getStringExtra("param_mobile_number_or_email"))
        // The number is passed as the OTP target, with login type 0.
        assertEquals(0, started.intent.getIntExtra("PARAM_LOGIN_TYPE", -1))

        // A blank token starts the OTP step again.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("param_session_id", 7L))
        // A second OTP start is expected after the session-only result.
        val again = shadowOf(host).nextStartedActivityForResult
        assertEquals(OtpActivity::class.java.name, again.intent.component!!.className)

        // A token and session are reported as verified: SignUpListenerImpl shows no error and keeps the host.
        ShadowToast.reset()
        shadowOf(host).receiveResult(again.intent, Activity.RESULT_OK,
            Intent().putExtra("param_otp_token", "tok").putExtra("param_session_id", 7L))
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivityForResult)
        assertFalse(host.isFinishing)

        // Closing the sheet finishes its host.
        root.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(host.isFinishing)
    }
}
