/*
 * Robolectric tests for the course Faculty tab, run against a fresh BackendStub with a tutor
 * signed in through the JUnit rule. open() builds the online batch detail screen for course 1,
 * selects its third tab and returns the fragment tagged "faculty". The first two tests call
 * FacultyViewModel directly, taking it from the fragment's own store with the fragment's factory,
 * then read its LiveData and the stub's store. The third test works only through views: a switch,
 * the add button and the contact dialog. Each asynchronous step is followed by StartRun.settle
 * before anything is read.
 */
package co.valmera.app.ui.common.videostore.faculty

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import co.valmera.stubs.PhoneContactsStub
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FacultyViewModelTest {

    /**
     * JUnit 4 builds a new test-class instance for each test, so each test starts its own stub
     * with an untouched store; the edits one test makes never reach another.
     */
    private val backend = BackendStub().start()

    /**
     * The rule signs in as "tutor" against this same backend, so requests from the screen carry
     * that session.
     */
    @get:Rule
    val session = StartRun.signedIn(backend, "tutor")

    /** The course detail as its tutor opens it, on the Faculty tab. */
    private fun open(): FacultyFragment {
        // Course id 1 is the course the stub answers with three faculty rows; the refusal test
        // passes 999 to the view model instead.
        val intent = Intent(RuntimeEnvironment.getApplication(), OnlineBatchDetailActivity::class.java)
            .putExtra("PARAM_FOLDER_ID", -1).putExtra("PARAM_BATCH_NAME", "Physics Foundation").putExtra("PARAM_COURSE_ID", 1)
        val activity = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, intent).setup().get()
        // Index 2 is the third tab; the `!!` fails at once if the layout has fewer tabs.
        activity.findViewById<TabLayout>(R.id.tab_layout_course).getTabAt(2)!!.select()
        // The fragment is looked up only after settling, so that its transaction has been
        // committed and its first load has run.
        StartRun.settle(1500)
        return activity.supportFragmentManager.findFragmentByTag("faculty") as FacultyFragment
    }

    /**
     * Measures with exact specs and lays out a 480 by 2000 area so that a view holder is bound for
     * every row. findViewHolderForAdapterPosition gives null for rows that are not laid out, and
     * the `!!` would then throw.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun listsAddsAndTogglesFaculty() {
        val fragment = open()
        // Because the second test checks the fragment's views after calling this view model, it
        // relies on the fragment using the same instance from its own store.
        val viewModel = ViewModelProvider(fragment, fragment.vmFactory)[FacultyViewModel::class.java]
        // Course 1, first page, with the boolean flag set to true.
        viewModel.fetchAllFaculties(true, 1)
        StartRun.settle(1500)
        val page = viewModel.allFacultiesLiveData.value!!
        assertEquals(Resource.Status.SUCCESS, page.status)
        // The rows sit in the second element of the result pair, in the order the server sends
        // them.
        assertEquals(listOf("Ravi Tutor", "Meera Iyer", "Karan Shah"), page.data!!.second!!.facultiesModel!!.facultiesInfoList!!.map { it.name })
        // All three rows arrive in one page, so no further page is expected.
        assertFalse(viewModel.hasMore)

        // As the assertions below show, the first field is the course-faculty row id and the
        // second is the active flag: row 3 becomes 1 and row 2 becomes 0.
        viewModel.updateFaculties(1, arrayListOf(UpdateFacultyModel(3, 1), UpdateFacultyModel(2, 0)))
        StartRun.settle(1500)
        // The message counts both entries of the request.
        assertEquals("2 faculty updated", viewModel.facultyUpdateLiveData.value!!.data)
        assertEquals(1, backend.store.byId("courseFaculty", 3)!!.get("active").asInt)
        assertEquals(0, backend.store.byId("courseFaculty", 2)!!.get("active").asInt)

        // Ten digits get the 91 prefix; a number under ten digits is never sent.
        viewModel.addFaculties(1, arrayListOf(ContactModel("Anil K.", "98765 43210"), ContactModel("Short", "12345")))
        // "98765 43210" reduces to the ten digits 9876543210 and is stored as 919876543210;
        // "12345" has only five digits and is dropped.
        StartRun.settle(1500)
        // Only one contact was sent, so the count is one rather than two.
        assertEquals(1, viewModel.facultyAddedLiveData.value!!.data!!.added)
        // single() also fails if the same number was stored twice.
        val added = backend.store.find("courseFaculty", "mobile", "919876543210").single()
        // The name is stored without its trailing period.
        assertEquals("Anil K", added.get("name").asString)
    }

    @Test
    fun aCourseTheServerRefusesEndsLoadingWithItsMessage() {
        val fragment = open()
        val viewModel = ViewModelProvider(fragment, fragment.vmFactory)[FacultyViewModel::class.java]
        // The server answers 406 for a course it does not have, on listing and on adding alike.
        viewModel.fetchAllFaculties(true, 999)
        StartRun.settle(1500)
        viewModel.addFaculties(999, arrayListOf(ContactModel("Anil K.", "98765 43210")))
        StartRun.settle(1500)
        // Both LiveData must end in ERROR and carry the server's message.
        listOf(viewModel.allFacultiesLiveData.value!!, viewModel.facultyAddedLiveData.value!!).forEach {
            assertEquals(Resource.Status.ERROR, it.status)
            assertEquals("This course is not available", it.error!!.message)
        }
        // The fragment shows the message and hides its progress bar, so loading does not hang
        // after an error.
        assertEquals("This course is not available", fragment.requireView().findViewById<TextView>(R.id.tv_faculty_message).text.toString())
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.pb_faculty).visibility)
    }

    @Test
    fun facultyTabSwitchesAndAddsFromContacts() {
        // Installs one phone contact, which becomes the first row of the add dialog.
        PhoneContactsStub.install("Anil Kumar" to "98765 43210")
        // Grants the contacts permission ahead of time so that no permission prompt interrupts the
        // flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val view = open().requireView()
        val list = view.findViewById<RecyclerView>(R.id.rv_faculty)
        assertEquals(listOf("Ravi Tutor", "Meera Iyer", "Karan Shah"), rows(list).map { it.findViewById<TextView>(R.id.tv_faculty_name).text.toString() })

        // The third row is course-faculty row 3, which the store holds inactive until this switch
        // is clicked.
        rows(list)[2].findViewById<Switch>(R.id.sw_faculty_active).performClick()
        StartRun.settle(1500)
        assertEquals(1, backend.store.byId("courseFaculty", 3)!!.get("active").asInt)

        view.findViewById<Button>(R.id.btn_add_faculty).performClick()
        // The add button opens an AlertDialog that lists the installed contacts.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Checks the first and only contact, then confirms with the positive button.
        dialog.listView.performItemClick(dialog.listView.getChildAt(0), 0, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartRun.settle(1500)
        // This contact's name has no period, so it is stored exactly as given.
        assertEquals("Anil Kumar", backend.store.find("courseFaculty", "mobile", "919876543210").single().get("name").asString)
        // The list is read again after settling and now holds the three rows plus the added one.
        assertEquals(4, rows(list).size)
    }
}
