/*
 * Checks that a guest tapping Sign up on the launcher's Batches tab gets SignUpBottomSheet, tagged
 * UTIL_LOGIN_REGISTRATION, with the guest notice in its window.
 */
package co.valmera.app.utils

import co.valmera.app.ui.common.signup.bottomsheet.SignUpBottomSheet
import co.valmera.start.StartRun
import co.valmera.start.openGuestSignUp
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeeplinkNavigatorTest {
    private val backend = BackendStub().start()

    /**
     * For a guest, signIn saves only the guest user type, with no token or user id.
     */
    @get:Rule
    val session = StartRun.signedIn(backend, "guest")

    @Test
    fun aGuestsSignUpPromptOnTheBatchesListOpensTheSignUpSheet() {
        val launcher = openGuestSignUp()
        // Extra time for the sheet to show after the click.
        StartRun.settle(300)
        assertTrue(launcher.supportFragmentManager.findFragmentByTag("UTIL_LOGIN_REGISTRATION") is SignUpBottomSheet)
        val texts = StartRun.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        // On failure the message lists every visible text in the sheet's window.
        assertTrue(texts.toString(), "You are currently viewing as a guest. Log in to get full access of the app." in texts)
    }
}
