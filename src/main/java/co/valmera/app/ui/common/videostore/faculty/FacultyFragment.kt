/*
 * Lists a course's faculty page by page, lets the tutor switch each one active or inactive, and
 * adds faculty picked from the phone's contacts. setupViews attaches a scroll listener that asks
 * FacultyViewModel for the next page when the list reaches its bottom. It also sets three LiveData
 * observers that fill the shared faculty list and drive a progress bar and message text through
 * showState. Reloads pass true to replace the list: on the first load, after a failed switch and
 * after contacts are added. The courseId read from the arguments in onCreateView goes into every
 * view-model call.
 */
package co.valmera.app.ui.common.videostore.faculty

import android.Manifest
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.Resource

/**
 * A course's faculty, for its tutor (the Faculty tab of OnlineBatchDetailActivity): lists them page by page, switches
 * one active or inactive, and adds faculty chosen from the phone's contacts. FacultyViewModel comes from vmFactory.
 */
class FacultyFragment : BaseFragment() {

    companion object {
        /**
         * onPermissionResult matches this request code to resume the contacts pick once the
         * permission dialog answers.
         */
        private const val REQUEST_CONTACTS = 41

        /**
         * The course id is stored in the fragment arguments under the view model's key, so it
         * survives recreation. onCreateView reads it back.
         */
        fun newInstance(courseId: Int) = FacultyFragment().apply {
            arguments = Bundle().apply { putInt(FacultyViewModel.PARAM_COURSE_ID, courseId) }
        }
    }

    lateinit var viewModel: FacultyViewModel
    /**
     * Backing list for FacultyAdapter. The observer appends each page to it or clears it on
     * replace, and the adapter's switches edit its entries in place.
     */
    private val faculty = ArrayList<AllFacultiesModel.FacultyInfo>()
    /**
     * Stays -1 until onCreateView reads the argument; getInt gives 0 if the key is absent.
     */
    private var courseId = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        getActivityComponent().inject(this)
        viewModel = ViewModelProvider(this, vmFactory)[FacultyViewModel::class.java]
        courseId = requireArguments().getInt(FacultyViewModel.PARAM_COURSE_ID)
        return inflater.inflate(R.layout.fragment_faculty, container, false)
    }

    override fun setupViews(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.rv_faculty)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = FacultyAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads only when the list cannot scroll further down, more pages remain and no
                // load is running. This stops the repeated scroll callbacks at the bottom from
                // starting a second request while one is in flight.
                if (!recyclerView.canScrollVertically(1) && viewModel.hasMore && !viewModel.loading) {
                    // Passing false appends the next page instead of replacing the list.
                    viewModel.fetchAllFaculties(false, courseId)
                }
            }
        })
        view.findViewById<Button>(R.id.btn_add_faculty).setOnClickListener {
            // Contacts are read only with READ_CONTACTS granted. Otherwise the request's answer
            // comes back in onPermissionResult, which opens the picker when it is granted.
            if (hasPermission(Manifest.permission.READ_CONTACTS)) pickContacts()
            else requestRuntimePermissions(REQUEST_CONTACTS, Manifest.permission.READ_CONTACTS)
        }
        // data is a (replace, model) pair: replace clears the list, then the page's faculties are
        // appended. When data is null, for example while loading, the list is left untouched and
        // showState gets a null message.
        viewModel.allFacultiesLiveData.observe(viewLifecycleOwner) { resource ->
            showState(resource, resource.data?.let { (replace, model) ->
                if (replace) faculty.clear()
                // A null model or null list appends nothing. An empty first page therefore still
                // ends with the no-faculty text, which shows only when the whole list is empty.
                faculty.addAll(model?.facultiesModel?.facultiesInfoList.orEmpty())
                list.adapter!!.notifyDataSetChanged()
                if (faculty.isEmpty()) getString(R.string.no_faculty) else null
            })
        }
        viewModel.facultyUpdateLiveData.observe(viewLifecycleOwner) { resource ->
            showState(resource, resource.data)
            // A failed switch goes back to what the server holds.
            if (resource.status == Resource.Status.ERROR) viewModel.fetchAllFaculties(true, courseId)
        }
        viewModel.facultyAddedLiveData.observe(viewLifecycleOwner) { resource ->
            showState(resource, resource.data?.message)
            // Only a successful add reloads, and it loads from the first page with replace true so
            // the new faculty appear as the server lists them.
            if (resource.status == Resource.Status.SUCCESS) viewModel.fetchAllFaculties(true, courseId)
        }
        // The first load replaces whatever the fragment-level list still held, for example rows
        // kept from before the view was recreated.
        viewModel.fetchAllFaculties(true, courseId)
    }

    /** The progress while [resource] loads, then [message] on success or the error's text. */
    private fun showState(resource: Resource<*>, message: String?) {
        // Does nothing when the fragment has no view.
        val view = view ?: return
        view.findViewById<ProgressBar>(R.id.pb_faculty).visibility =
            if (resource.status == Resource.Status.LOADING) View.VISIBLE else View.GONE
        // While loading, the message text keeps its previous value and only the progress bar
        // changes.
        if (resource.status == Resource.Status.LOADING) return
        // An error shows its own message instead of the caller's. A null or empty text hides the
        // message view.
        val text = if (resource.status == Resource.Status.ERROR) resource.error?.message else message
        view.findViewById<TextView>(R.id.tv_faculty_message).apply {
            this.text = text
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        if (requestCode == REQUEST_CONTACTS && isGranted) pickContacts()
    }

    /** The phone's contacts with a number, from the Contacts provider; those ticked are added as faculty. */
    private fun pickContacts() {
        // Each phone-number row is a separate entry, sorted by display name, so a contact with two
        // numbers appears twice. Null columns become empty strings, and a null cursor leaves the
        // list empty.
        val contacts = ArrayList<ContactModel>()
        requireContext().contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        )?.use { cursor ->
            while (cursor.moveToNext()) contacts.add(ContactModel(cursor.getString(0).orEmpty(), cursor.getString(1).orEmpty()))
        }
        if (contacts.isEmpty()) {
            showToast(getString(R.string.no_contacts))
            return
        }
        // Tracks ticks by index into contacts. The dialog's listener writes to it and the Add
        // button reads it.
        val checked = BooleanArray(contacts.size)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.add_faculty_from_contacts)
            .setMultiChoiceItems(contacts.map { "${it.name} (${it.mobile})" }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.add) { _, _ ->
                val chosen = ArrayList(contacts.filterIndexed { i, _ -> checked[i] })
                // Nothing is sent when no box is ticked. The outcome arrives through
                // facultyAddedLiveData above.
                if (chosen.isNotEmpty()) viewModel.addFaculties(courseId, chosen)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private inner class FacultyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = faculty.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_faculty, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val info = faculty[position]
            holder.itemView.findViewById<TextView>(R.id.tv_faculty_name).text = info.name
            holder.itemView.findViewById<TextView>(R.id.tv_faculty_mobile).text = info.mobile
            holder.itemView.findViewById<Switch>(R.id.sw_faculty_active).apply {
                // The listener is removed before isChecked is set, so rebinding a recycled row
                // does not send an update for the stored state.
                setOnCheckedChangeListener(null)
                isChecked = info.active == 1
                setOnCheckedChangeListener { _, active ->
                    info.active = if (active) 1 else 0
                    // Sends a one-element list: the faculty id with 1 for active or 0 for
                    // inactive.
                    viewModel.updateFaculties(courseId, arrayListOf(UpdateFacultyModel(info.id, info.active)))
                }
            }
        }
    }
}
