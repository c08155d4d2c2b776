/*
 * Loads one user's profile sections through the injected presenter and shows them as an expandable
 * list, with actions for editing sections, opening or downloading attachments, contacting,
 * chatting and managing parents. The presenter is injected in onCreateView; its fetchInfo result
 * comes back to onInfoLoaded, which builds a new InfoAdapter over the shared options list and
 * re-expands expandedPosition. The adapter and presenter call back into the InfoMvpView methods
 * here. Section edits return through onActivityResult with request code 1001 and are patched into
 * options in place; parent add, edit and delete trigger a full reload with position 1 expanded.
 * The host activity must implement OnFragmentInteractionListener, which receives the profile name.
 */
package co.valmera.app.ui.common.userprofile.info

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import co.april2019.bgt.R
import co.valmera.app.data.analytics.UserProfileAnalytics
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.ui.common.utils.dialog.ConfirmationDialog
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DownloadHelper
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.FileUtils

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.fragment_student_info.*

import javax.inject.Inject

/**
 * The InfoAdapter built in onInfoLoaded is given this fragment, so row actions such as edit,
 * attachment, contact, chat and parent menu taps all arrive at the overrides below.
 */
class StudentInfoFragment : BaseProfileFragment(), InfoMvpView {

    companion object {
        /**
         * metaData may be null here, but the fetch paths later unwrap metaData!!.userId!!, so a
         * fragment that loads info needs a metaData with a user id.
         */
        fun newInstance(metaData: MetaData?, tab: Tab): StudentInfoFragment {
            val args = Bundle().apply {
                putParcelable(metaDataExtraKey, metaData)
                putParcelable(tabExtraKey, tab)
            }
            return StudentInfoFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Only attachPresenter assigns this, from onCreateView, which is why loadInfo first checks
     * isInitialized.
     */
    @Inject
    lateinit var presenter: @JvmSuppressWildcards InfoMvpPresenter<InfoMvpView>

    /**
     * Assigned anew on every onInfoLoaded; expandItem, onActivityResult and handleAttachment use
     * it, so they depend on at least one load having finished.
     */
    private lateinit var adapter: InfoAdapter
    /**
     * Index of the section to open after the next load: 0 opens the first section, and it is set
     * to 1 after parent changes so the reload reopens position 1.
     */
    private var expandedPosition: Int = 0
    /**
     * Created lazily and reused; showParentOptions gives it a freshly inflated content view on
     * every call.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * The same list instance is handed to the adapter, so in-place edits here followed by a notify
     * call redraw the matching rows.
     */
    private lateinit var options: ArrayList<InfoAdapterModel>
    private var listener: OnFragmentInteractionListener? = null

    private var closeHintIcon: ImageView? = null
    var hintLayout: LinearLayout? = null
        private set
    private var editOptionText: TextView? = null
    private var deleteOptionText: TextView? = null
    private var cancelText: TextView? = null

    /**
     * Throwing here guarantees that listener is set for the whole time the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before inflation on every view creation, so presenter is ready by the
        // time onViewCreated or loadInfo need it.
        attachPresenter()
        return inflater.inflate(R.layout.fragment_student_info, container, false)
    }

    private fun attachPresenter() {
        getActivityComponent()!!.inject(this)
        presenter.onAttach(this)
    }

    /**
     * A pull-to-refresh fetches the same user again, using category -1 when no tab was supplied.
     */
    override fun onViewCreated(view: View) {
        swipeRefreshLayout.setOnRefreshListener {
            presenter.fetchInfo(metaData!!.userId!!, tab?.tabCategory ?: -1)
        }
        hintLayout = view.findViewById(R.id.ll_hint)
        closeHintIcon = view.findViewById(R.id.iv_close_hint)

        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        // The automatic load happens only on the first load when nothing is shown yet; later view
        // recreations keep the existing data.
        if (firstLoad && !hasData()) {
            loadInfo()
        }
    }

    /**
     * Does nothing before injection; onViewCreated then performs the first load itself.
     */
    override fun loadInfo() {
        if (::presenter.isInitialized) {
            presenter.fetchInfo(metaData!!.userId!!, tab?.tabCategory ?: -1)
            setLoading(true)
        }
    }

    /**
     * Accordion behaviour: the first expanded section is collapsed before another opens. With
     * section 2 open, expandItem(2) only collapses it and returns, leaving expandedPosition
     * unchanged, while expandItem(0) collapses 2, opens 0, records 0 and scrolls to it.
     */
    override fun expandItem(position: Int) {
        options.find { it.isExpended }?.let {
            val index = options.indexOf(it)
            it.isExpended = false
            options[index] = it

            if (index == position) {
                adapter.notifyDataSetChanged()
                return
            }
        }

        options[position].also {
            it.isExpended = true
            options[position] = it
        }

        adapter.notifyDataSetChanged()
        expandedPosition = position
        recyclerView.scrollToPosition(position)
    }

    /**
     * true shows the base class progress indicator; false shows the swipe-refresh spinner instead,
     * only if it is not already spinning.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            super.showProgress()
        } else {
            if (!swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = true
            }
        }
    }

    /**
     * Mirrors showLoading: true hides the base progress, false stops the swipe-refresh spinner if
     * it is running.
     */
    override fun hideLoading(loading: Boolean) {
        if (loading) {
            super.hideProgress()
        } else {
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    override fun openUserProfile(id: Int) {
        val intent = Intent(activity, UserProfileActivity::class.java).apply {
            // The user id is passed as a string extra.
            putExtra("EXTRA_USER_ID", id.toString())
        }
        startActivity(intent)
    }

    override fun onInfoLoaded(infoResponseModel: InfoResponseModel) {
        // The edit hint appears only when the presenter reports both isAllowed and hasChanges and
        // the profile type is student; closing it calls setEditable(false) so the presenter can
        // record the dismissal.
        if (presenter.isAllowed() && presenter.hasChanges()) {
            if (metaData != null && metaData?.type == AppConstants.UserType.STUDENT.value) {
                hintLayout?.visibility = View.VISIBLE
                closeHintIcon?.setOnClickListener {
                    presenter.setEditable(false)
                    hintLayout?.visibility = View.GONE
                }
            }
        }

        // Only when the first section has sectionId 1 is every subsection named "name"
        // (case-insensitive) with a non-null value reported to the host, so the host can show the
        // current name.
        if (infoResponseModel.data.responseData.size > 0) {
            val data = infoResponseModel.data.responseData[0]
            if (data.sectionId == 1) {
                val subSections = data.subSections
                if (subSections != null && subSections.size > 0) {
                    subSections.forEach {
                        if (it.subSectionName?.equals("name", true) == true) it.value?.let { value ->
                            listener?.onValueChanged(value)
                        }
                    }
                }
            }
        }

        // The response list replaces options outright, so expansion flags start from the server
        // data before expandItem reapplies expandedPosition.
        options = infoResponseModel.data.responseData

        val canEdit =
                canEditProfile()
        val canCall =
                presenter.isAllowed()
        // Compares the logged-in user's id with the viewed profile's user id.
        val isOwnProfile =
                presenter.getLoggedInUser().id == metaData?.userId
        adapter = InfoAdapter(canEdit, canCall, isOwnProfile, options, this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // A list too short for expandedPosition (or empty) skips expandItem, which would
        // otherwise index into options past its end and fail.
        if (expandedPosition < options.size) expandItem(expandedPosition)
    }

    /**
     * The analytics map gets sectionId only when it is non-null and not -1, and sectionName only
     * when it is non-empty; takeIf on the map serves purely as that condition. The section travels
     * in a bundle, and position is sent so the result can be written back to the same row.
     */
    override fun onEditSection(item: InfoAdapterModel, position: Int) {
        val eventMap = HashMap<String, Any>().apply {
            put("ACTION", "Profile Section Edit")
            item.sectionId?.takeIf { it != -1 }?.let {
                put("sectionId", item.sectionId)
            }
            takeIf { !item.sectionName.isNullOrEmpty() }?.let {
                put("sectionName", item.sectionName.toString())
            }
        }
        UserProfileAnalytics.trackEvent(
                requireContext(),
                eventMap,
                metaData?.userId ?: -1
        )

        val intent = Intent(requireContext(), EditUserProfile::class.java)
        val bundle = Bundle()
        bundle.putParcelable(EditUserProfile.Keys.bundleKey(), item)
        intent.putExtra(EditUserProfile.Keys.bundleKey(), bundle)
        intent.putExtra(EditUserProfile.Keys.userIdKey(), metaData?.userId)
        intent.putExtra(EditUserProfile.Keys.positionKey(), position)
        startActivityForResult(intent, 1001)
    }

    /**
     * Handles two request codes: 1001 from the section editor and 101 from adding or editing a
     * parent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        var infoAdapterModel: InfoAdapterModel? = null
        var pos = -1

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            infoAdapterModel = data.getBundleExtra(EditUserProfile.Keys.bundleKey())?.getParcelable(EditUserProfile.Keys.bundleKey())
            pos = data.getIntExtra(EditUserProfile.Keys.positionKey(), -1)
        }

        // A result is applied only when a section model came back and a non-negative position was
        // returned; a cancelled edit or missing extras change nothing.
        if (infoAdapterModel != null && pos > -1) {
            val eventMap = HashMap<String, Any>().apply {
                put("ACTION", "Profile Section Save")
                infoAdapterModel.sectionId?.takeIf { it != -1 }?.let {
                    put("sectionId", infoAdapterModel.sectionId)
                }
                takeIf { !infoAdapterModel.sectionName.isNullOrEmpty() }?.let {
                    put("sectionName", infoAdapterModel.sectionName.toString())
                }
            }
            UserProfileAnalytics.trackEvent(
                    requireContext(),
                    eventMap,
                    metaData?.userId ?: -1
            )

            // Only the edited row is replaced and redrawn, and it is marked expanded so it stays
            // open after saving.
            infoAdapterModel.isExpended = true
            options[pos] = infoAdapterModel
            adapter.notifyItemChanged(pos)
            // For section 1, a non-empty "name" is sent to the host and, on one's own profile,
            // saved through presenter.updateName; a non-empty "about" on one's own profile goes to
            // presenter.updateBio.
            infoAdapterModel.subSections?.forEach { subSectionModel ->
                if (infoAdapterModel.sectionId == 1) {
                    if (subSectionModel.subSectionName?.equals("name", true) == true && !subSectionModel.value.isNullOrEmpty()) {
                        listener?.onValueChanged(subSectionModel.value!!)
                        metaData?.let {
                            if (it.userId == presenter.getLoggedInUser().id) {
                                presenter.updateName(subSectionModel.value!!)
                            }
                        }
                    }
                    if (subSectionModel.subSectionName?.equals("about", true) == true) {
                        val isOwnProfile = (metaData != null && presenter.getLoggedInUser().id?.equals(metaData!!.userId) == true)
                        if (isOwnProfile && !subSectionModel.value.isNullOrEmpty())
                            presenter.updateBio(subSectionModel.value!!)
                    }
                }
            }
        }
        // A parent was added or edited, so the whole list is fetched again and position 1 is
        // reopened once it arrives.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            presenter.fetchInfo(metaData!!.userId!!, tab?.tabCategory ?: -1)
            expandedPosition = 1
        }
    }

    /**
     * Without storage permission, it requests the presenter's permission list with request code
     * 345 instead of handling the attachment.
     */
    override fun onAttachmentClick(position: Int, item: InfoItemModel) {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            handleAttachment(item, position)
        else requestPermission(345, *presenter.getPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    /**
     * An empty value means no file is attached yet: editable items are selected in the adapter,
     * and other items get a permission message.
     */
    private fun handleAttachment(item: InfoItemModel, position: Int) {
        if (item.value.isNullOrEmpty()) {
            if (item.isValueEditable == AppConstants.CardUserType.YES.value) {
                adapter.selectItem(position)
            } else showMessage("You do not have permission.")
            return
        }

        val dirPath = DownloadHelper.instance.getDownloadPath(requireContext())
        // For a value ending in "docs/report.pdf" the name is "report.pdf"; a value with no slash
        // is used whole, because lastIndexOf returns -1 and the substring starts at 0.
        val url = item.value.toString()
        // The file is named by the url's last path segment.
        val fileName = url.substring(url.lastIndexOf("/") + 1)
        var file = DownloadHelper.instance.getFile(requireContext(), fileName)
        // A cached file is opened directly. A null result from getFile neither downloads nor opens
        // anything, since both the false check and the let are skipped.
        if (file?.exists() == false) {
            showLoading(true)
            // When no download directory is available the progress shown just above is hidden
            // and the download error is shown.
            if (dirPath != null) {
                AndroidNetworking.download(url, dirPath, fileName).build()
                        .startDownload(object : DownloadListener {
                            // The file is looked up again by name after the download and opened if
                            // found.
                            override fun onDownloadComplete() {
                                hideLoading(true)
                                file = DownloadHelper.instance.getFile(requireContext(), fileName)
                                file?.let { FileUtils.openFile(requireContext(), it) }
                            }

                            override fun onError(anError: ANError) {
                                hideLoading(true)
                                Toast.makeText(requireContext(), "Error while downloading File", Toast.LENGTH_SHORT).show()
                            }
                        })
            } else {
                hideLoading(true)
                Toast.makeText(requireContext(), "Error while downloading File", Toast.LENGTH_SHORT).show()
            }
        } else file?.let { FileUtils.openFile(requireContext(), it) }
    }

    /**
     * Dispatches on the contact type string; a null value or an unknown type does nothing.
     */
    override fun onContactClick(type: String, value: String?) {
        if (type == AppConstants.ContactType.EMAIL.value) {
            value?.let { ErrorLogger.sendEmail(requireContext(), it) }
        } else if (type == AppConstants.ContactType.MOBILE.value) {
            value?.let { ErrorLogger.callNumber(requireContext(), it) }
        } else if (type == AppConstants.ContactType.SMS.value) {
            value?.let { ErrorLogger.sendSms(requireContext(), it) }
        }
    }

    /**
     * The chat screen receives the other user as a DbParticipant parcel under
     * "Participant_Parcel".
     */
    private fun openChat(name: String, id: Int, url: String) {
        val chatIntent = Intent(requireContext(), ChatWindowActivity::class.java)
        val participant = DbParticipant().also {
            it.name = name
            it.userId = id
            it.imageUrl = url
        }
        chatIntent.putExtra("Participant_Parcel", participant)
        startActivity(chatIntent)
    }

    /**
     * Reloads the list after a parent change and reopens position 1, as the 101 result does.
     */
    override fun onParentsChanged() {
        presenter.fetchInfo(metaData!!.userId!!, tab?.tabCategory ?: -1)
        expandedPosition = 1
    }

    /**
     * Request code 101 makes onActivityResult reload the list when the parent screen returns
     * RESULT_OK.
     */
    override fun openAddParent() {
        val eventMap = HashMap<String, Any>().apply {
            put("ACTION", "Parent Add Click")
        }
        UserProfileAnalytics.trackEvent(
                requireContext(),
                eventMap,
                metaData?.userId ?: -1
        )

        val intent = Intent(requireContext(), AddEditParentActivity::class.java)
        intent.putExtra("EXTRA_STUDENT_ID", metaData?.studentId)
        startActivityForResult(intent, 101)
    }

    /**
     * Editing needs both the isAllowed and the isPermitted flags from the presenter.
     */
    private fun canEditProfile(): Boolean {
        return presenter.isAllowed() && presenter.isPermitted()
    }

    override fun onChatClick(item: InfoItemModel) {
        val eventMap = HashMap<String, Any>().apply {
            put("ACTION", "Profile Chat Clicked")
        }
        UserProfileAnalytics.trackEvent(
                requireContext(),
                eventMap,
                metaData?.userId ?: -1
        )

        // The row's subSectionName and iconUrl serve as the chat partner's name and image, with
        // empty strings when either is null.
        openChat(item.subSectionName ?: "", item.id, item.iconUrl ?: "")
    }

    override fun onParentMenuClick(item: InfoItemModel) {
        showParentOptions(item)
    }

    /**
     * A new sheet view is inflated on every call, so labels, icons and click listeners always
     * belong to the item that was tapped.
     */
    private fun showParentOptions(item: InfoItemModel) {
        if (bottomSheetDialog == null)
            bottomSheetDialog = BottomSheetDialog(requireContext())

        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        editOptionText = view.findViewById(R.id.tv_option_1)
        editOptionText?.apply {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0)
            text = "Edit Parent"
            visibility = View.VISIBLE
        }
        deleteOptionText = view.findViewById(R.id.tv_option_2)
        deleteOptionText?.apply {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
            text = "Delete Parent"
            visibility = View.VISIBLE
        }
        cancelText = view.findViewById(R.id.tv_cancel)
        cancelText?.setOnClickListener {
            val eventMap = HashMap<String, Any>().apply {
                put("ACTION", "Parent More Info Cancel")
            }
            UserProfileAnalytics.trackEvent(
                    requireContext(),
                    eventMap,
                    metaData?.userId ?: -1
            )

            bottomSheetDialog?.dismiss()
        }

        bottomSheetDialog?.setContentView(view)

        editOptionText?.setOnClickListener {
            val eventMap = HashMap<String, Any>().apply {
                put("ACTION", "Parent Edit Clicked")
            }
            UserProfileAnalytics.trackEvent(
                    requireContext(),
                    eventMap,
                    metaData?.userId ?: -1
            )

            bottomSheetDialog?.dismiss()

            // Edit reopens the parent screen prefilled with the parent's id, name and number; code
            // 101 then triggers a reload.
            val intent = Intent(requireContext(), AddEditParentActivity::class.java)
            intent.putExtra("EXTRA_STUDENT_ID", metaData?.studentId)
            intent.putExtra("EXTRA_PARENT_ID", item.id)
            intent.putExtra("EXTRA_USER_NAME", item.subSectionName)
            intent.putExtra("EXTRA_USER_NUMBER", item.value)
            startActivityForResult(intent, 101)
        }
        deleteOptionText?.setOnClickListener {
            val eventMap = HashMap<String, Any>().apply {
                put("ACTION", "Parent More Info Delete Clicked")
            }
            UserProfileAnalytics.trackEvent(
                    requireContext(),
                    eventMap,
                    metaData?.userId ?: -1
            )

            // Dismissal and the confirmation happen only while the fragment still has a context;
            // the dialog receives 1 as its position argument.
            context?.let { ctx ->
                bottomSheetDialog?.dismiss()
                ConfirmationDialog(
                        ctx,
                        1,
                        R.drawable.ic_delete_dialog,
                        "Delete Confirmation",
                        "You are about to remove ${item.subSectionName ?: ""}. All the data will be deleted forever. Are you sure you want to proceed?",
                        "REMOVE",
                        object : ConfirmationDialog.Listener {
                            override fun onConfirm(position: Int) {
                                val eventMap = HashMap<String, Any>().apply {
                                    put("ACTION", "Parent Deleted")
                                }
                                UserProfileAnalytics.trackEvent(
                                    requireContext(),
                                    eventMap,
                                    metaData?.userId ?: -1
                                )

                                // Deletion is keyed by item.parentId, while edit passes item.id as
                                // EXTRA_PARENT_ID; either id falls back to -1 when missing.
                                presenter.deleteParent((metaData?.studentId ?: -1), item.parentId ?: -1)
                            }

                            override fun onCancel(position: Int) {

                            }
                        }).show()
            }
        }
        // Shown only after all three listeners are attached.
        bottomSheetDialog?.show()
    }

    /**
     * The host must implement this to receive the profile name whenever it is loaded or edited.
     */
    interface OnFragmentInteractionListener {
        fun onValueChanged(value: String)
    }

}
