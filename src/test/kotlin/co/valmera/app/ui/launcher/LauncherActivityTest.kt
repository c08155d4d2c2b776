/*
 * Robolectric tests that start LauncherActivity through the real ValmeraApplication against
 * BackendStub. The rule signs in as student, and two tests sign in again as the role they need
 * before the launcher is built. One test checks the first screen's texts after switching the
 * bottom navigation. The other two click the action-bar menu item with id Menu.FIRST: for a
 * student it starts UserProfileActivity, and for a guest it shows the sign-up sheet instead.
 */
package co.valmera.app.ui.launcher

import android.view.Menu
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.signup.bottomsheet.SignUpBottomSheet
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    @Test
    fun startsThroughTheAppGraphAndShowsItsFirstScreenFromTheStandIn() {
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Sets the selected item by id 1, not by position, then waits so that the screen's content
        // is loaded.
        activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(co.april2019.bgt.R.id.bottom_navigation)
            .selectedItemId = 1
        settle()

        // Confirms the app graph of the real application is in use.
        assertTrue(RuntimeEnvironment.getApplication() is ValmeraApplication)
        val texts = StartRun.texts(activity.window.decorView)
        // The collected texts are the failure message, so a miss shows everything that was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Courses", "My learning", "Welcome to Valmera Academy")))
    }

    @Test
    fun profileInTheActionBarOpensTheSignedInUsersOwnProfile() {
        StartRun.signIn(backend, "student")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(launcher).clickMenuItem(Menu.FIRST))
        // Takes the intent the menu click started; the profile is then built from that same
        // intent.
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, intent.component!!.className)
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        settle()
        assertTrue(StartRun.texts(profile.window.decorView).containsAll(listOf("Asha Student", "Payments")))
    }

    @Test
    fun aGuestsProfileInTheActionBarOpensTheSignUpSheet() {
        StartRun.signIn(backend, "guest")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertTrue(shadowOf(launcher).clickMenuItem(Menu.FIRST))
        StartRun.settle(300)
        // Drains every started intent until none is left and requires that none of them opened the
        // profile.
        assertFalse(generateSequence { shadowOf(launcher).nextStartedActivity }.any { it.component?.className == UserProfileActivity::class.java.name })
        // The guest sees the sign-up sheet under this tag instead of the profile.
        assertTrue(launcher.supportFragmentManager.findFragmentByTag("UTIL_LOGIN_REGISTRATION") is SignUpBottomSheet)
    }
}

/**
 * Shared wait for the launcher tests; the guest test waits a shorter 300 directly.
 */
private fun settle() = StartRun.settle(1200)
