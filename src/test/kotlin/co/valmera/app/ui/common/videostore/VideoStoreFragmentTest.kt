/*
 * Tests the course store fragment inside the launcher, signed in as a student against a
 * BackendStub. It covers the category tabs, each tab's course list, search, paging, the one-time
 * survey and opening a course's detail screen. The Before method builds the launcher and finds the
 * store by its "Courses" tag. Each category's CoursesTabFragment is then picked out of the store's
 * child fragments. Course loads are checked in the stub's request log, filtered to the courses
 * path, through their tabCategoryId, search and offset query values.
 */
package co.valmera.app.ui.common.videostore

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.april2019.bgt.R
import co.valmera.app.data.prefs.AppPreferencesHelper
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.coursestab.CoursesTabFragment
import co.valmera.app.ui.launcher.LauncherActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoStoreFragmentTest {

    private val backend = BackendStub().start()

    /**
     * JUnit applies the rule around the Before method, so the student is signed in before the
     * launcher is built.
     */
    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    private lateinit var activity: LauncherActivity
    private lateinit var store: VideoStoreFragment

    @Before
    fun openStore() {
        activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        StartRun.settle()
        // The cast throws if no fragment is tagged "Courses" or if it is of another type.
        store = activity.supportFragmentManager.findFragmentByTag("Courses") as VideoStoreFragment
    }

    /**
     * Tabs are matched by the category in their arguments, not by title: "MATHS" belongs to the
     * tab titled Mathematics, and first throws until that tab's fragment exists.
     */
    private fun tab(category: String) = store.childFragmentManager.fragments.filterIsInstance<CoursesTabFragment>()
        .first { it.arguments?.getString("PARAM_TAB_CATEGORY") == category }

    private fun courses(tab: CoursesTabFragment) = tab.requireView().findViewById<RecyclerView>(R.id.rv_courses)

    private fun firstCourseName(tab: CoursesTabFragment) =
        courses(tab).getChildAt(0).findViewById<TextView>(R.id.tv_course_name).text.toString()

    private fun courseRequests() = backend.requests.filter { it.path == "api/valmera/courses" }

    @Test
    fun showsTabsTheSelectedTabsCoursesAndTheSurveyOnce() {
        val tabs = store.requireView().findViewById<TabLayout>(R.id.tab_layout_video_store)
        assertEquals(listOf("Science", "Mathematics", "Languages"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The Science tab's first page holds 20 courses, and only one courses request has been
        // made.
        assertEquals(20, courses(tab("SCIENCE")).adapter!!.itemCount)
        assertEquals("Science 1: Motion", firstCourseName(tab("SCIENCE")))
        assertEquals(listOf("SCIENCE"), courseRequests().map { it.query("tabCategoryId") })

        // Pager index 1 selects the Mathematics tab.
        store.requireView().findViewById<ViewPager>(R.id.view_pager_video_store).currentItem = 1
        StartRun.settle()
        assertEquals(3, courses(tab("MATHS")).adapter!!.itemCount)
        assertEquals("Mathematics: Algebra", firstCourseName(tab("MATHS")))

        // The survey hash is asked for once per load, and its survey opens once.
        assertEquals(1, backend.requests.count { it.path == "api/valmera/survey/hash" })
        // nextStartedActivity removes each intent as it reads it, so the null that follows shows
        // the survey was started only once.
        val survey = shadowOf(activity).nextStartedActivity
        assertEquals(SMSurveyActivity::class.java.name, survey.component!!.className)
        assertEquals("VALMERA-STORE-1", survey.getStringExtra("PARAM_SURVEY_MONKEY_HASH"))
        assertNull(shadowOf(activity).nextStartedActivity)

        // A tap on a course opens its detail screen, at the price the list shows.
        courses(tab("MATHS")).getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("Mathematics: Algebra", detail.getStringExtra("PARAM_COURSE_NAME"))
        // The price is read from the list row before the detail screen is built, and the overview
        // price there must match it.
        val listPrice = courses(tab("MATHS")).getChildAt(0).findViewById<TextView>(R.id.tv_course_price).text.toString()
        val shown = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, detail).setup().get()
        StartRun.settle()
        assertEquals(listOf("₹499.00", "Mathematics: Algebra"), listOf(listPrice, shown.findViewById<TextView>(R.id.tv_course_name).text.toString()))
        assertEquals(listPrice, shown.findViewById<TextView>(R.id.tv_overview_price).text.toString())
    }

    @Test
    fun searchNarrowsTheCurrentTabsCourses() {
        // With submit false the query text alone must trigger the search, leaving one course and a
        // request with search=gravit.
        store.requireView().findViewById<SearchView>(R.id.search_view).setQuery("gravit", false)
        StartRun.settle()
        assertEquals(1, courses(tab("SCIENCE")).adapter!!.itemCount)
        assertEquals("Science 3: Gravitation", firstCourseName(tab("SCIENCE")))
        assertEquals("gravit", courseRequests().last().query("search"))
    }

    @Test
    fun aFailedSearchIsRepeatedByTheSnackbarsRetry() {
        // The expired token makes the search fail, and the snackbar shows the stub's message.
        val prefs = AppPreferencesHelper(activity)
        prefs.saveAccessToken("expired-token")
        store.requireView().findViewById<SearchView>(R.id.search_view).setQuery("gravit", false)
        StartRun.settle()
        assertEquals("unauthorized", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())

        prefs.saveAccessToken("student-token")
        // Retry, after the valid token is saved back, repeats the same search, so the last request
        // still carries gravit.
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        StartRun.settle()
        assertEquals("gravit", courseRequests().last().query("search"))
        assertEquals(1, courses(tab("SCIENCE")).adapter!!.itemCount)
        assertEquals("Science 3: Gravitation", firstCourseName(tab("SCIENCE")))
    }

    @Test
    fun fetchesTheNextPageAtTheEndOfTheList() {
        val list = courses(tab("SCIENCE"))
        // Position 19 is the last of the first 20 rows; reaching it asks for offset 20, and the
        // total of 25 means that page returned 5.
        list.scrollToPosition(19)
        StartRun.settle()
        assertEquals(25, list.adapter!!.itemCount)
        assertEquals(listOf("0", "20"), courseRequests().map { it.query("offset") })
    }
}
