/*
 * Runs the faculty screen's three server calls for a course: adding contacts as faculty, updating
 * members' active status, and paging through the course's faculty list. Each call posts a loading
 * value to its own LiveData and runs on the io scheduler. It then posts success or error on the ui
 * scheduler, and every subscription is held in the base view's composite disposable. The paging
 * state (offset, hasMore, loading, searchQuery) is shared between fetchAllFaculties and
 * resetOffset, so a refresh through fetchAllFaculties(true, …) restarts from the first page.
 */
package co.valmera.app.ui.common.videostore.faculty

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseContract
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.base.RetrofitError
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.DateUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * Members of BaseContract are delegated to the injected base view, which also supplies the
 * schedulers, the application and the error handler used here.
 */
class FacultyViewModel @Inject constructor(
    val base: BaseView,
    private val dataManager: DataManager
) : ViewModel(), BaseContract by base {

    /**
     * These are the keys of the retry bundle and the tag passed to handleApiError when a faculty
     * list fetch fails; PARAM_TO_CLEAR carries isRefresh and PARAM_COURSE_ID the course.
     */
    companion object {
        const val PARAM_TO_CLEAR = "PARAM_TO_CLEAR"
        const val API_GET_ALL_FACULTIES = "API_GET_ALL_FACULTIES"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
    }

    private val facultyAddedData = MutableLiveData<Resource<FacultyAddedResponseModel>>()
    val facultyAddedLiveData : LiveData<Resource<FacultyAddedResponseModel>>
        get() = facultyAddedData

    private val facultyUpdateData = MutableLiveData<Resource<String>>()
    val facultyUpdateLiveData : LiveData<Resource<String>>
        get() = facultyUpdateData

    /**
     * Each success value pairs the refresh flag with the page; the success path only ever posts a
     * non-null model.
     */
    private  val allFacultiesData = MutableLiveData<Resource<Pair<Boolean,AllFacultiesModel?>>>()
    val allFacultiesLiveData : LiveData<Resource<Pair<Boolean,AllFacultiesModel?>>>
        get() = allFacultiesData
    /**
     * True from the start of fetchAllFaculties until its response or error arrives; the JVM setter
     * is named setLoadingFlag.
     */
    @set:JvmName("setLoadingFlag") var loading = false
    /**
     * Sent as the search term on every page request; changing it without a refresh keeps the
     * current offset.
     */
    var searchQuery : String? = null
    private var offset = 0
    private val limit = 20
    var hasMore = true

    /**
     * Posts loading at once, then the server's response or an error wrapping the failure, which is
     * cast to RetrofitException or becomes null for any other kind.
     */
    fun addFaculties(courseId: Int, newList: ArrayList<ContactModel>) {
        facultyAddedData.value = Resource.loading()
        base.compositeDisposable.add(
            dataManager.addFacultyMembers(dataManager.getOrgName(), courseId, getContactsJson(newList))
                .subscribeOn(base.schedulerProvider.io())
                .observeOn(base.schedulerProvider.ui())
                .subscribe(
                    {
                        facultyAddedData.value = Resource.success(it)
                    },
                    {
                        val retrofitException = it as? RetrofitException
                        // Every failure, a 406 too, is posted, so observers leave the loading state
                        // and show the error's message.
                        facultyAddedData.value = Resource.error(RetrofitError(retrofitException))
                    }
                )
        )
    }

    fun updateFaculties(courseId: Int, oldList: ArrayList<UpdateFacultyModel>) {
        facultyUpdateData.value = Resource.loading()
        base.compositeDisposable.add(
            dataManager.updateFacultyStatus(dataManager.getOrgName(), courseId, getUpdateUseJson(oldList))
                .subscribeOn(base.schedulerProvider.io())
                .observeOn(base.schedulerProvider.ui())
                .subscribe(
                    {
                        facultyUpdateData.value = Resource.success(it?.message)
                    },
                    {
                        val retrofitException = it as? RetrofitException
                        facultyUpdateData.value = Resource.error(RetrofitError(retrofitException))
                    }
            )
        )
    }

    fun fetchAllFaculties(isRefresh: Boolean, courseId: Int) {
        allFacultiesData.value = Resource.loading()
        this.loading = true
        // The reset happens before the request is built, so a refresh asks for offset 0.
        if(isRefresh)
            resetOffset()
        base.compositeDisposable.add(
            dataManager.getAllFaculties(dataManager.getOrgName(),courseId, limit, offset, searchQuery)
                .subscribeOn(base.schedulerProvider.io())
                .observeOn(base.schedulerProvider.ui())
                .subscribe(
                    {
                        // When the response or its model is null, nothing is posted and the
                        // LiveData keeps its loading value, though loading is still cleared.
                        it?.allFacultiesModel?.let { facultiesModel ->
                            facultiesModel.facultiesModel?.facultiesInfoList?.let { facultiesInfoList ->
                                if(facultiesInfoList.size < limit) {
                                    this.hasMore = false
                                } else {
                                    this.hasMore = true
                                    offset += limit
                                }
                            }
                            // The pair's first value tells observers whether this page replaces
                            // the list, as when isRefresh is true.
                            allFacultiesData.value = Resource.success(Pair(isRefresh, facultiesModel))
                        }
                        loading = false
                    },
                    {
                        loading = false
                        val retrofitException = it as? RetrofitException
                        // Every failure is posted as an error value; a 406 shows the server's
                        // message and offers no retry.
                        allFacultiesData.value = Resource.error(RetrofitError(retrofitException))
                        // Other failures also go to the base error handler with a bundle holding
                        // the refresh flag and course id, so a retry can repeat the same call.
                        if (retrofitException?.errorCode != 406) {
                            val bundle = Bundle().apply {
                                putBoolean(PARAM_TO_CLEAR, isRefresh)
                                putInt(PARAM_COURSE_ID, courseId)
                            }
                            base.handleApiError(retrofitException, bundle, API_GET_ALL_FACULTIES)
                        }
                    }
                )
        )
    }

    fun resetOffset() {
        offset = 0
        hasMore = true
    }

    /**
     * Builds {"tutorContacts": [...]} from the contacts whose phone passes the checks below; names
     * lose every character other than ASCII letters, digits and spaces, so "José K." becomes "Jos
     * K".
     */
    private fun getContactsJson(contacts: ArrayList<ContactModel>) = JsonObject().apply {
        val contactsArray = JsonArray()
        // A contact whose phone is rejected is dropped; return@forEach only skips to the next one.
        contacts.forEach { contactModel ->
            val contact = JsonObject()
            contact.addProperty("name", contactModel.name.replace("[^a-zA-Z0-9 ]".toRegex(), "").trim())

            var phone = contactModel.mobile.replace("[^0-9]".toRegex(), "").trim()  //Remove all non numeric character from number

            if (phone.length < 10) // If number length in less than 10 then skip this number
                return@forEach


            if (phone.length == 10)  // If number length in 10 then add default country code
                phone = "91" + phone

            // The phone is then passed through DateUtils with the device's country code, and only
            // a 12-digit result is sent; "(987) 654-3210" reaches this step as 919876543210.
            phone = DateUtils.withCountryCode(phone, DateUtils.getCountryCode(base.application.applicationContext))

            if (phone.length != 12)         // Skip numbers that are not 12 digits long
                return@forEach

            contact.addProperty("mobile", phone)
            contactsArray.add(contact)
        }
        add("tutorContacts", contactsArray)
    }

    /**
     * Builds {"userIds": [{"id", "active"}, ...]} in list order with one entry per model and no
     * filtering, and logs the whole body at debug level.
     */
    private fun getUpdateUseJson(oldList: ArrayList<UpdateFacultyModel>) = JsonObject().apply {
        val contactsArray = JsonArray()
        oldList.forEach {
            val contact = JsonObject()
            contact.addProperty("id", it.id)
            contact.addProperty("active", it.active)
            contactsArray.add(contact)
        }
        add("userIds", contactsArray)
        Log.d("StoreFacultyTAG", "getUpdateUseJson: $this")
    }
}
