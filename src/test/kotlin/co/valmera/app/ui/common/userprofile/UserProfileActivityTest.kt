/*
 * Drives the user profile screen under Robolectric against a BackendStub. Each test signs in as a
 * student or tutor and opens the profile of user 101 on a chosen ViewPager page. It then acts
 * through real views (section headers, option sheets, filter sheets, snackbars, the floating
 * button) and checks both what the stub recorded in its requests and store and which texts the
 * screen now shows. Sheets and confirm dialogs are reached as the latest shown dialog, so each
 * click on one must come right after the click that opened it. Two tests save an expired access
 * token to make a request fail, restore a valid one and retry from the snackbar.
 */
package co.valmera.app.ui.common.userprofile

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.april2019.bgt.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.utils.DownloadHelper
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The qualifiers give a narrow but very tall screen. Lookups through getChildAt and
 * findViewHolderForAdapterPosition only reach rows that are laid out, and the !! on them throws
 * for a row off screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class UserProfileActivityTest {

    /**
     * JUnit builds a new instance for each test, so every test starts its own stub with its own
     * seeded store and request log, and the After method stops it.
     */
    private val backend = BackendStub().start()

    @After
    fun stop() = backend.stop()

    /** Opens the seeded student's profile as [role] would from the Info tab's openUserProfile, on page [page]. */
    private fun open(role: String, page: Int): UserProfileActivity {
        // Sign-in comes before the activity is built, so the screen's first loads already run as
        // role.
        StartRun.signIn(backend, role)
        // User "101" is the seeded student whose name, parents, batches and payments the tests
        // below assert.
        val intent = Intent().putExtra("EXTRA_USER_ID", "101")
        val activity = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
        StartRun.settle(1500)
        // The page is switched only after the first settle, so the Info page has loaded before the
        // chosen page starts its own load; page 0 leaves the pager on its default first page.
        activity.findViewById<ViewPager>(R.id.vp_profile).currentItem = page
        StartRun.settle(1500)
        return activity
    }

    /**
     * Reads from the activity's whole decor view, not only the current page; dialogs have their
     * own windows, so the tests read sheet text through the dialog's decor view instead.
     */
    private fun texts(activity: UserProfileActivity) = StartRun.texts(activity.window.decorView)

    /**
     * Robolectric's most recently shown dialog; it is read afresh on each call, so after a click
     * opens a new sheet or confirm dialog, this returns that one.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** In the open batch filter sheet, ticks the batch named [name] and applies the filter. */
    private fun filterByBatch(name: String) {
        // Only rows attached to the RecyclerView are scanned through childCount, and first throws
        // NoSuchElementException when no row's texts contain name, so the batch must be visible in
        // the sheet.
        val rows = latestDialog().findViewById<RecyclerView>(R.id.rv_filter)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { StartRun.texts(it).contains(name) }
            .findViewById<CheckBox>(R.id.cb_batch).performClick()
        // The apply button is looked up on the latest dialog, so ticking the checkbox must not
        // have opened another one.
        latestDialog().findViewById<View>(R.id.bt_apply).performClick()
        StartRun.settle()
    }

    @Test
    fun infoShowsSectionsAndDeletingAParentRemovesIt() {
        val activity = open("student", 0)
        // All three section titles show before any section is expanded, along with the seeded name
        // and email.
        assertTrue(texts(activity).containsAll(listOf("Asha Student", "Basic Info", "Parents", "Documents", "asha@valmera.co")))
        // Open the parents section and the first parent's options, then delete and confirm.
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Adapter position 1 is the Parents section, as the parent name that appears after the
        // header click shows.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_section_header).performClick()
        StartRun.settle(200)
        assertTrue(texts(activity).contains("Ravi Parent"))
        // The holder is looked up again after the expand; tv_option_2 in the options sheet is the
        // delete that the DELETE assertion checks, and bt_confirm_positive confirms it in a second
        // dialog.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_info_menu).performClick()
        latestDialog().findViewById<View>(R.id.tv_option_2).performClick()
        latestDialog().findViewById<View>(R.id.bt_confirm_positive).performClick()
        StartRun.settle()
        // Parent 1 is Ravi: the request must target that id, and the store must keep only Meera
        // for student 101.
        assertTrue(backend.requests.any { it.method == "DELETE" && it.path == "api/valmera/students/101/parents/1" })
        assertEquals(listOf("Meera Parent"), backend.store.find("parents", "studentId", 101).map { it.get("name").asString })
        assertFalse(texts(activity).contains("Ravi Parent"))
        assertTrue(texts(activity).contains("Meera Parent"))
    }

    @Test
    fun anAttachmentGivenAsAFullUrlIsSavedUnderItsFileNameAndOpened() {
        // The extra route makes the stub answer GET files/{name}, so a URL under the stub's base
        // URL can be downloaded.
        backend.route("GET", "files/{name}") { mapOf("file" to it.param("name")) }
        // The test expects this subsection to be the first content row of the Documents section at
        // adapter position 2; its value becomes a full URL ending in id-proof.pdf.
        backend.store.byId("profileInfo", 3, "sectionId")!!.getAsJsonArray("subSections")[0].asJsonObject
            .addProperty("value", "${backend.baseUrl}files/id-proof.pdf")
        // The permission is granted before the activity is built, so the test never has to answer
        // a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open("student", 0)
        // A lambda, so each call finds the holder afresh as the list stands after the header
        // click.
        val documents = { activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(2)!!.itemView }
        documents().findViewById<View>(R.id.ll_section_header).performClick()
        StartRun.settle(200)
        documents().findViewById<ViewGroup>(R.id.ll_section_content).getChildAt(0).performClick()
        StartRun.settle()
        // The saved file takes the URL's last segment, id-proof.pdf, as its name in the folder
        // DownloadHelper reports, and a VIEW intent is started to open it.
        assertTrue(File(DownloadHelper.instance.getDownloadPath(activity), "id-proof.pdf").exists())
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun performanceShowsTestsAndFiltersByBatch() {
        // Page 1 is Performance, where "Tests (3)" counts the seeded tests across all of the
        // student's batches.
        val activity = open("student", 1)
        assertTrue(texts(activity).containsAll(listOf("Tests", "Practice", "Tests (3)", "Kinematics unit test", "by Tara Tutor")))
        activity.findViewById<View>(R.id.ll_filter).performClick()
        StartRun.settle(1500)
        // The sheet lists the student's batches; choose Chemistry 12 only.
        filterByBatch("Chemistry 12")
        // Filtering happens on the server: the details request must carry batches=12, and the list
        // shrinks to that batch's one test.
        assertTrue(backend.requests.any { it.path.endsWith("performance/details") && it.query("batches") == "12" })
        assertTrue(texts(activity).containsAll(listOf("Tests (1)", "Bonding quiz")))
        assertFalse(texts(activity).contains("Kinematics unit test"))
    }

    @Test
    fun aFailedPerformanceLoadIsRepeatedByTheSnackbarsRetry() {
        // The screen opens on Info with the valid token, so only the Performance load started by
        // the page switch meets the expired token.
        val activity = open("student", 0)
        val prefs = co.valmera.app.data.prefs.AppPreferencesHelper(activity)
        prefs.saveAccessToken("expired-token")
        activity.findViewById<ViewPager>(R.id.vp_profile).currentItem = 1
        StartRun.settle(1500)
        // The stub's refusal text is shown as is in the snackbar, and no tests are listed.
        assertEquals("unauthorized", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertFalse(texts(activity).contains("Kinematics unit test"))
        // The valid token is saved back before Retry, so the repeated load succeeds and all three
        // tests appear.
        prefs.saveAccessToken("student-token")
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        StartRun.settle(1500)
        assertTrue(texts(activity).containsAll(listOf("Tests (3)", "Kinematics unit test")))
    }

    @Test
    fun aSecondProfileScreenLeavesTheFirstsPerformancePagesToIt() {
        val first = open("student", 1)
        // A second screen for the same user and page is opened and never used again; only its
        // effect on the first screen is checked.
        open("student", 1)
        // Index 1 of the inner performance tabs is Practice, whose load the subTabCategory=2
        // request count below refers to.
        first.findViewById<ViewPager>(R.id.viewPagerPerformanceTabs).currentItem = 1
        StartRun.settle(1500)
        assertTrue(texts(first).contains("Vectors practice"))
        // Only the first screen's Practice page asked for its tests, not the second's.
        assertEquals(1, backend.requests.count { it.path.endsWith("/performance") && it.query("subTabCategory") == "2" })
    }

    @Test
    fun batchesListStandingsAndATutorsOptionActsOnTheBatch() {
        // A batch with no classes yet shows 0%.
        backend.store.update("batchProgress", 6, JsonObject().apply {
            // Row 6 of batchProgress gets 0 of 0 classes, which must show as 0%, while the other
            // row's 8 of 10 shows as 80.00% with two decimals.
            add("attendace", JsonObject().apply { addProperty("classesAttended", 0); addProperty("totalClasses", 0) })
        }, "rowId")
        // The tutor opens on page 2, the Batches list.
        val activity = open("tutor", 2)
        assertTrue(texts(activity).containsAll(listOf("Physics 11", "Chemistry 12", "Classes attended (80.00%)", "8/10", "Inactive",
            "0/0", "Classes attended (0%)")))
        val list = activity.findViewById<RecyclerView>(R.id.rv_batch_progress)
        // Position 1 is Chemistry 12, the inactive batch, as the chem-12 store check shows;
        // tv_option_2 in its sheet leads to an AlertDialog whose positive button activates it.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivOptions).performClick()
        latestDialog().findViewById<View>(R.id.tv_option_2).performClick()
        StartRun.settle(300)
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StartRun.settle()
        // single() also requires that exactly one chem-12 row exists.
        val chemistry = backend.store.find("batchProgress", "batchCode", "chem-12").single()
        assertEquals(1, chemistry.get("isActive").asInt)
        assertFalse(texts(activity).contains("Inactive"))
    }

    @Test
    fun aFailedRemovalFromABatchIsRepeatedByTheSnackbarsRetry() {
        // The list loads with the valid tutor token first; the token is broken only before the
        // removal.
        val activity = open("tutor", 2)
        val prefs = co.valmera.app.data.prefs.AppPreferencesHelper(activity)
        prefs.saveAccessToken("expired-token")
        activity.findViewById<RecyclerView>(R.id.rv_batch_progress).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.ivOptions).performClick()
        // Option 3 on position 0, Physics 11, asks for removal, and the confirm goes out with the
        // expired token.
        latestDialog().findViewById<View>(R.id.tv_option_3).performClick()
        StartRun.settle(300)
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StartRun.settle()
        assertEquals("unauthorized", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        prefs.saveAccessToken("tutor-token")
        // Retry repeats the removal with the restored token, so the phy-11 row leaves both the
        // store and the screen.
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        StartRun.settle()
        assertTrue(backend.store.find("batchProgress", "batchCode", "phy-11").isEmpty())
        assertFalse(texts(activity).contains("Physics 11"))
    }

    @Test
    fun addingAStudentWhoseMobileCannotBeUsedSaysSoAndSendsNothing() {
        // User 101's stored mobile becomes the five-digit "12345", which the screen must refuse
        // before sending anything.
        backend.store.byId("profiles", 101, "userId")!!.getAsJsonObject("metaData").addProperty("mobile", "12345")
        val activity = open("tutor", 2)
        // For a tutor the floating button starts a picker for a result; the test reads the offered
        // batches from its intent and returns the first as if it were chosen.
        activity.findViewById<View>(R.id.fab_profile).performClick()
        StartRun.settle()
        val picker = shadowOf(activity).nextStartedActivityForResult
        val batches = picker.intent.getParcelableArrayListExtra<BatchBaseModel>("param_selectable_list")!!
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("param_selected_items", ArrayList(batches.take(1))))
        StartRun.settle()
        // The refusal is a toast, and no batches/students request reaches the stub.
        assertEquals("Check entered number!", ShadowToast.getTextOfLatestToast())
        assertFalse(backend.requests.any { it.path.endsWith("batches/students") })
    }

    @Test
    fun joiningABatchByCodeSendsTheRequestOrShowsTheServersRefusal() {
        val activity = open("student", 2)
        // For a student on page 2 the floating button reads "Request To Join".
        assertEquals("Request To Join", activity.findViewById<android.widget.TextView>(R.id.fab_profile).text.toString())
        // Each call opens a fresh code dialog from the button, types code and presses OK.
        fun join(code: String) {
            activity.findViewById<View>(R.id.fab_profile).performClick()
            StartRun.settle(300)
            val dialog = latestDialog()
            dialog.findViewById<EditText>(R.id.et_batch_code).setText(code)
            dialog.findViewById<View>(R.id.bt_dialog_ok).performClick()
            StartRun.settle()
        }
        // An unknown code brings back the stub's refusal in a snackbar, and no request is stored.
        join("NOPE-1")
        assertEquals("No batch with this code", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertTrue(backend.store.all("batchRequests").isEmpty())
        // The code is typed as "Math-13", but the assertion requires the stored request to hold it
        // in lower case.
        join("Math-13")
        assertEquals(listOf("math-13"), backend.store.all("batchRequests").map { it.get("batchCode").asString })
        assertEquals("Request sent to the batch's tutor", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun paymentsAssignmentsAndCoursesShowTheStudentsData() {
        // Page 3 groups instalments into due, upcoming and paid sections, and a paid one shows its
        // receipt date; pages 4 and 5 are assignments and courses.
        val activity = open("student", 3)
        assertTrue(texts(activity).containsAll(listOf("Due Instalments", "Term 2 fee", "UNPAID", "Upcoming Instalments",
            "Lab fee", "Paid Instalments", "Term 1 fee", "Receipt Date", "28 Jun 2026")))
        activity.findViewById<ViewPager>(R.id.vp_profile).currentItem = 4
        StartRun.settle()
        assertTrue(texts(activity).containsAll(listOf("Assignments (3)", "Projectile motion worksheet", "Pending")))
        activity.findViewById<ViewPager>(R.id.vp_profile).currentItem = 5
        StartRun.settle()
        assertTrue(texts(activity).containsAll(listOf("Physics crash course", "Organic chemistry basics")))
    }

    @Test
    fun viewMoreListsEveryInstalmentOfItsSectionAndATapShowsOne() {
        val activity = open("student", 3)
        val list = activity.findViewById<RecyclerView>(R.id.rv_profile_list)
        // Position 1 of the payments list is the Due Instalments section; View More opens an
        // AlertDialog listing its instalments.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvViewMore).performClick()
        val sheet = latestDialog() as AlertDialog
        assertTrue(StartRun.texts(sheet.window!!.decorView).contains("Due Instalments"))
        val rows = sheet.listView.adapter
        // Each item's text starts with the instalment name followed by " ·", so only the part
        // before it is compared; three due instalments are listed in order.
        assertEquals(listOf("Term 2 fee", "Exam fee", "Library fee"), (0 until rows.count).map { rows.getItem(it).toString().substringBefore(" ·") })
        // Tapping index 2, Library fee, opens a detail dialog showing the rupee symbol, the amount
        // as 800.0 and the due date on the next line.
        sheet.listView.performItemClick(null, 2, 2)
        StartRun.settle(300)
        assertTrue(StartRun.texts(latestDialog().window!!.decorView).containsAll(listOf("Library fee", "${activity.getString(R.string.rupee_symbol)} 800.0\nDue Date: 20 Dec 2026")))
    }

    @Test
    fun aSixthBatchCanBeChosenInTheFilterAndARowTapShowsTheAssignment() {
        val activity = open("student", 4)
        activity.findViewById<View>(R.id.ll_assignment_filter).performClick()
        StartRun.settle(1500)
        val rows = latestDialog().findViewById<RecyclerView>(R.id.rv_filter)
        // Page 4 is Assignments, whose filter sheet lists five batches at first; Show All is
        // pressed before filterByBatch looks for Physics 11.
        assertEquals(5, rows.adapter!!.itemCount)
        latestDialog().findViewById<View>(R.id.tv_show_all).performClick()
        StartRun.settle(300)
        filterByBatch("Physics 11")
        // The assignments request must carry batches=11, and two assignments remain.
        assertTrue(backend.requests.any { it.path.endsWith("assignments") && it.query("batches") == "11" })
        assertTrue(texts(activity).containsAll(listOf("Assignments (2)", "Friction lab report")))
        assertFalse(texts(activity).contains("Periodic table chart"))
        // Position 2 of the filtered list is the Friction lab report row; a tap opens a dialog
        // with batch, due date and status on separate lines.
        activity.findViewById<RecyclerView>(R.id.rv_profile_list).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        StartRun.settle(300)
        assertTrue(StartRun.texts(latestDialog().window!!.decorView).containsAll(listOf("Friction lab report", "Physics 11\nDue 22 Dec 2026\nPending")))
    }

    @Test
    fun aTutorOnAStudentsProfileSeesThatStudentsCourses() {
        // A tutor on page 5 sees the viewed student's courses, and "Teaching mechanics" must not
        // be among them.
        val activity = open("tutor", 5)
        assertTrue(texts(activity).containsAll(listOf("Physics crash course", "Organic chemistry basics")))
        assertFalse(texts(activity).contains("Teaching mechanics"))
    }
}
