package co.valmera.app.ui.common

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import co.april2019.bgt.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.launcher.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WaitRestartBottomSheetTest {

    class Host : AppCompatActivity(), WaitRestartBottomSheet.DismissListener {
        var dismissed = 0
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
        override fun onWaitRestartDismissed() { dismissed++ }
    }

    private fun open(): Pair<Host, WaitRestartBottomSheet> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val sheet = WaitRestartBottomSheet.newInstance(DeeplinkModel())
        sheet.show(host.supportFragmentManager, "restart")
        shadowOf(Looper.getMainLooper()).idle()
        return host to sheet
    }

    @Test
    fun restartRelaunchesTheAppFromItsLauncher() {
        val (host, sheet) = open()
        sheet.requireView().findViewById<View>(R.id.bt_restart).performClick()
        val launch = shadowOf(host).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, launch.component!!.className)
        assertTrue(launch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(0, host.dismissed)
    }

    @Test
    fun cancellingTellsTheHost() {
        val (host, sheet) = open()
        sheet.dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, host.dismissed)
    }
}
