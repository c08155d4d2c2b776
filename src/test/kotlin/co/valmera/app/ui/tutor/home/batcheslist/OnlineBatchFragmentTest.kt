/*
 * Checks OnlineBatchFragment on its own inside HostActivity: built from a BatchBaseModel, it shows
 * the batch name, and a tap on its root view starts OnlineBatchDetailActivity with the batch's
 * code and name.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.widget.TextView
import co.april2019.bgt.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.launcher.HostActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnlineBatchFragmentTest {

    @Test
    fun showsTheBatchAndATapOpensItsDetailWithItsCodeAndName() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = OnlineBatchFragment.newInstance(BatchBaseModel(1, "PHY101", "Physics Foundation"))
        // commitNow attaches the fragment at once, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitNow()

        assertEquals("Physics Foundation", fragment.requireView().findViewById<TextView>(R.id.tv_batch_name).text.toString())
        fragment.requireView().performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, opened.component!!.className)
        // The course id is read with a default of 0, so getting -1 shows the fragment put -1 there
        // itself.
        assertEquals(listOf("PHY101", "Physics Foundation", -1), listOf(opened.getStringExtra("PARAM_BATCH_CODE"),
            opened.getStringExtra("PARAM_BATCH_NAME"), opened.getIntExtra("PARAM_COURSE_ID", 0)))
    }
}
