/*
 * Exercises LiveStreamFragment's recordings list for a tutor and for a student against a
 * BackendStub. It covers paging, search, deletion behind a confirm dialog, playback, downloads and
 * a reload on a socket event. open signs in and reaches the fragment in one of two ways: through
 * BatchDetailsActivity's recordings tab, or by placing it in a HostActivity. It then waits for the
 * load. Rows are read through row, which lays the list out first, because a RecyclerView has
 * holders only for laid-out positions. Assertions compare the backend's request log and stored
 * records with the labels and counts on screen.
 */
package co.valmera.app.ui.common.livestream

import android.content.DialogInterface
import android.content.Intent
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import com.google.android.material.tabs.TabLayout
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentAdapter
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.appcompat.widget.SearchView
import android.net.Uri
import android.widget.TextView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveStreamFragmentTest {

    /**
     * A fresh stub per test instance, stopped after each test.
     */
    private val backend = BackendStub().start()

    @After
    fun stop() = backend.stop()

    /** Opens batch 1's recordings: the tutor's in the batch's details, on its recordings tab. */
    private fun open(role: String): LiveStreamFragment {
        // Signs in here rather than through a rule, because the role differs from test to test.
        StartRun.signIn(backend, role)
        if (role == "tutor") {
            // The component is set by class name with the application package, and the extra names
            // batch VB001.
            val intent = Intent().putExtra("PARAM_BATCH_CODE", "VB001").setClassName("co.april2019.bgt", BatchDetailsActivity::class.java.name)
            val details = Robolectric.buildActivity(BatchDetailsActivity::class.java, intent).setup().get()
            // The fragment is then looked up in live_container once the second tab is selected and
            // the load has settled.
            details.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
            StartRun.settle()
            return details.supportFragmentManager.findFragmentById(R.id.live_container) as LiveStreamFragment
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = LiveStreamFragment.newInstance(1, 1)
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        // On this path the test calls refreshList itself before waiting for the load.
        fragment.refreshList()
        StartRun.settle()
        return fragment
    }

    private fun LiveStreamFragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_list)
    private fun LiveStreamFragment.text(id: Int) = requireView().findViewById<TextView>(id)

    private fun LiveStreamFragment.row(position: Int): ContentAdapter.ViewHolder {
        // Measures at exactly 1080 by 4000 and lays out, so rows down to the bottom of that height
        // get holders. The cast throws if the position is still not laid out.
        list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list().layout(0, 0, 1080, 4000)
        return list().findViewHolderForAdapterPosition(position) as ContentAdapter.ViewHolder
    }

    @Test
    fun listsPagesAndSearchesTheBatchRecordings() {
        val fragment = open("tutor")
        // The first page holds 20 of the 22 recordings that the header reports.
        assertEquals(20, fragment.list().adapter!!.itemCount)
        assertEquals("Total Count (22)", fragment.text(R.id.tv_total_count).text)
        assertEquals("Live: Doubt session", fragment.row(0).title.text)

        // The last row in view asks for the next page, which is appended.
        fragment.list().scrollToPosition(19)
        // Laying out row 19 triggers the next page request, sent with offset 20, which brings the
        // count to 22.
        fragment.row(19)
        StartRun.settle()
        assertEquals(22, fragment.list().adapter!!.itemCount)
        assertEquals("20", backend.requests.last().query("offset"))

        // setQuery without submitting still reaches the backend as the search parameter and
        // narrows the list to one row.
        fragment.requireView().findViewById<SearchView>(R.id.search_view).setQuery("areas of", false)
        StartRun.settle()
        assertEquals("areas of", backend.requests.last().query("search"))
        assertEquals(1, fragment.list().adapter!!.itemCount)
        assertEquals("Live: Areas of circles", fragment.row(0).title.text)
    }

    @Test
    fun deletesARecordingOnlyAfterConfirming() {
        val fragment = open("tutor")
        fragment.row(0).delete.performClick()
        // The negative button cancels: no DELETE is sent and recording 522 remains stored.
        dialog(fragment).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        StartRun.settle()
        assertEquals(0, backend.requests.count { it.method == "DELETE" })
        assertNotNull(backend.store.byId("liveRecordings", 522))

        // Recording 522 is an uploaded video (isAgora 0), so the video endpoint deletes it.
        fragment.row(0).delete.performClick()
        dialog(fragment).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartRun.settle()
        // Exactly one DELETE, to 522's path. Afterwards the total drops from 22 to 21 and the next
        // recording moves up to row 0.
        assertEquals(listOf("api/valmera/live-videos/522"), backend.requests.filter { it.method == "DELETE" }.map { it.path })
        assertNull(backend.store.byId("liveRecordings", 522))
        assertEquals("Total Count (21)", fragment.text(R.id.tv_total_count).text)
        assertEquals("Live: Revision: chapters 1-5", fragment.row(0).title.text)
    }

    private fun dialog(fragment: LiveStreamFragment): AlertDialog {
        // The dialog is added in a child fragment transaction, so pending transactions run first
        // to make the "DD" tag findable.
        fragment.childFragmentManager.executePendingTransactions()
        return (fragment.childFragmentManager.findFragmentByTag("DD") as ConfirmDialog).dialog as AlertDialog
    }

    @Test
    fun playsEachRecordingInItsPlayerAndStartsADownload() {
        val fragment = open("tutor")
        val app = fragment.requireActivity().application as ValmeraApplication

        // Row 0 is an uploaded video (exo_hosted), row 1 an Agora recording.
        fragment.row(0).itemView.performClick()
        // Row 0 opens the online player with the whole content model. Row 1 opens the other player
        // with only the id, as a string extra.
        val online = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(OnlineExoPlayerActivity::class.java.name, online.component!!.className)
        assertEquals(522, (online.getSerializableExtra("PARAM_CONTENT") as ContentBaseModel).id)
        fragment.row(1).itemView.performClick()
        val offline = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(ExoPlayerActivity::class.java.name, offline.component!!.className)
        assertEquals("521", offline.getStringExtra("PARAM_CONTENT_ID"))

        fragment.row(0).download.performClick()
        // A shorter wait of 300 before checking the download. The presenter's status for "522" is
        // expected to read 3, together with the label "Downloaded".
        StartRun.settle(300)
        val uri = Uri.parse("https://media.valmera.co/live/522/index.m3u8")
        assertTrue(app.offlineManager.isDownloaded(uri))
        assertEquals(3, fragment.presenter.getDownloadStatus("522"))
        assertEquals("Downloaded", fragment.row(0).download.text)

        // A second tap asks to cancel; YES removes the download and its record.
        fragment.row(0).download.performClick()
        // The cancel prompt is also found under "DD". Afterwards the status reads -1 and the label
        // is back to "Download".
        dialog(fragment).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartRun.settle()
        assertFalse(app.offlineManager.isDownloaded(uri))
        assertEquals(-1, fragment.presenter.getDownloadStatus("522"))
        assertEquals("Download", fragment.row(0).download.text)
    }

    @Test
    fun aRecreatedViewReloadsOnceForADeletion() {
        val fragment = open("student")
        val host = fragment.parentFragmentManager
        // Detaching and then attaching recreates the fragment's view while the fragment itself
        // stays.
        host.beginTransaction().detach(fragment).commitNow()
        host.beginTransaction().attach(fragment).commitNow()
        StartRun.settle()
        // Requests counted from here on are the ones caused by the event alone.
        val before = backend.requests.size

        // A download deleted elsewhere reloads the list: once, from the view now shown.
        (fragment.requireActivity().application as ValmeraApplication).socketEventRxBus.send(DownloadUpdateSocketEvent(true))
        StartRun.settle()
        // Exactly one recordings request, and the shown list is filled, so the reload reached the
        // recreated view.
        assertEquals(1, backend.requests.drop(before).count { it.path == "api/valmera/live-classes/recordings" })
        assertTrue(fragment.list().adapter!!.itemCount > 0)
    }

    @Test
    fun aStudentCannotGoLiveOrDelete() {
        val fragment = open("student")
        // For a student, both the row's delete button and the go-live button are hidden.
        assertEquals(View.GONE, fragment.row(0).delete.visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.fab_live).visibility)

        fragment.requireView().findViewById<SearchView>(R.id.search_view).setQuery("no such class", false)
        StartRun.settle()
        // A search with no match shows the empty state with its title, but still no go-live
        // option.
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.ll_empty_state).visibility)
        assertEquals("No live recordings found !", fragment.text(R.id.tv_empty_title).text)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.ll_go_live).visibility)
    }
}
