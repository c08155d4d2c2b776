package co.valmera.app.ui.common.videostore.faculty

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.rx.AppSchedulerProvider
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FacultyViewModelTest {

    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "tutor")

    private lateinit var viewModel: FacultyViewModel

    @Before
    fun setUp() {
        val app = ValmeraApplication.instance()
        val dataManager = app.component.dataManager()
        viewModel = FacultyViewModel(BaseView(app, AppSchedulerProvider(), dataManager), dataManager)
    }

    @Test
    fun listsAddsAndTogglesFaculty() {
        viewModel.fetchAllFaculties(true, 1)
        StartRun.settle(1500)
        val page = viewModel.allFacultiesLiveData.value!!
        assertEquals(Resource.Status.SUCCESS, page.status)
        assertEquals(listOf("Ravi Tutor", "Meera Iyer", "Karan Shah"), page.data!!.second!!.facultiesModel!!.facultiesInfoList!!.map { it.name })
        assertFalse(viewModel.hasMore)

        viewModel.updateFaculties(1, arrayListOf(UpdateFacultyModel(3, 1), UpdateFacultyModel(2, 0)))
        StartRun.settle(1500)
        assertEquals("2 faculty updated", viewModel.facultyUpdateLiveData.value!!.data)
        assertEquals(1, backend.store.byId("courseFaculty", 3)!!.get("active").asInt)
        assertEquals(0, backend.store.byId("courseFaculty", 2)!!.get("active").asInt)

        // Ten digits get the 91 prefix; a number under ten digits is never sent.
        viewModel.addFaculties(1, arrayListOf(ContactModel("Anil K.", "98765 43210"), ContactModel("Short", "12345")))
        StartRun.settle(1500)
        assertEquals(1, viewModel.facultyAddedLiveData.value!!.data!!.added)
        val added = backend.store.find("courseFaculty", "mobile", "919876543210").single()
        assertEquals("Anil K", added.get("name").asString)
    }
}
