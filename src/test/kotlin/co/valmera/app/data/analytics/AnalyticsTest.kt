package co.valmera.app.data.analytics

import co.valmera.app.data.prefs.AppPreferencesHelper
import co.valmera.app.ui.launcher.LauncherActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import com.clevertap.android.sdk.CleverTapAPI
import com.survicate.surveys.f
import com.uxcam.UXCam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cleverTap = CleverTapAPI.getDefaultInstance(app)!!
    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    @Before
    fun signIn() {
        cleverTap.events.clear()
        f.names.clear()
        UXCam.userProperties.clear()
    }

    @Test
    fun launcherStartsUxCamWithTheSignedInUsersProperties() {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()

        assertEquals("YOUR_UXCAM_APP_KEY", UXCam.appKey)
        assertEquals("101", UXCam.userIdentity)
        assertEquals(101, UXCam.userProperties["User_ID"])
        assertEquals(1, UXCam.userProperties["USER_TYPE"])
        assertEquals("valmera", UXCam.userProperties["ORG_CODE"])
    }

    @Test
    fun eventsCarryUserPropertiesAndThePreviousAction() {
        AnalyticsTracker.onOpenBatch(app, hashMapOf("batchId" to 7))
        AnalyticsTracker.onPaymentAttempt(app, hashMapOf("paymentStatus" to "FAILED"))

        val (openName, open) = cleverTap.events[0]
        assertEquals("BATCH BASE", openName)
        assertEquals(7, open["batchId"])
        assertEquals(101, open["USER ID"])
        assertEquals(1, open["USER TYPE"])
        assertEquals("valmera", open["ORG CODE"])
        val (paymentName, payment) = cleverTap.events[1]
        assertEquals("PAYMENTS", paymentName)
        assertEquals("OPEN BATCH", payment["LAST_ACTION"])
        assertEquals(listOf("OPEN BATCH", "PAYMENT ATTEMPT_FAILED"), f.names)
    }

    @Test
    fun guestEventsLeaveOutTheUserId() {
        AppPreferencesHelper(app).saveUserType(4)
        HomeAnalytics.sendSidePanelEvent("Batches", app)

        val (name, event) = cleverTap.events.single()
        assertEquals("SIDE PANEL", name)
        assertEquals("Batches Click", event["ACTION"])
        assertFalse(event.containsKey("USER ID"))
    }
}
