/*
 * Shows a course's pending content updates and lets the user accept them. onAttach requires the
 * host activity to implement FragmentListener, and it reads the course id and name from the
 * arguments that newInstance builds. Each load goes through loadUpdates, which asks the injected
 * presenter for updates and wires the accept button. The presenter answers through
 * onCourseUpdatesFetched, which picks the empty or content layout and fills the counts and list.
 * Item taps come back through the ContentAdapter callbacks and open a player, PDF viewer or test
 * screen, while an accept triggers a reload and a local broadcast.
 */
package co.valmera.app.ui.common.videostore.batchdetail.contentupdates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.contentupdates.GetCourseUpdatesModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentAdapter
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ShareUtils
import kotlinx.android.synthetic.main.fragment_content_updates.*
import javax.inject.Inject

/**
 * One object serves as the list's ContentListener and as the presenter's view, so adapter taps and
 * network results both land here.
 */
class CourseUpdatesFragment : BaseFragment(), ContentAdapter.ContentListener, CourseUpdatesView {

    /**
     * Set only in onCreateView by injectDependencies, so touching it earlier throws because it is
     * lateinit.
     */
    @Inject
    lateinit var presenter: CourseUpdatesPresenter<CourseUpdatesView>

    /**
     * Built anew on every fetch that returns content, replacing the list's previous adapter.
     */
    private lateinit var adapter: ContentAdapter
    private var listener: FragmentListener? = null
    /**
     * A value of -1 means no course, and loadUpdates then does nothing; if the arguments lack the
     * key, Bundle.getInt gives 0 rather than -1.
     */
    private var courseId: Int? = -1
    private var courseName: String = ""

    /**
     * The host activity must implement this, or onAttach throws.
     */
    interface FragmentListener {
        fun onContentSelected(contentId: Int, userId: Long, courseId: Int, courseName: String)
        // Context.getUserId(): Int exists on the Activity that implements this, hence the other name.
        fun getCurrentUserId(): Long
    }

    companion object {
        /**
         * Passing the values as arguments instead of constructor parameters lets the fragment read
         * them again when Android re-creates it from its saved arguments.
         */
        fun newInstance(courseId: Int, courseName: String): CourseUpdatesFragment {
            val args = Bundle()
            args.putInt("course_id", courseId)
            // Read back in onAttach and passed on when an item is selected.
            args.putString("PARAM_COURSE_NAME", courseName)
            val fragment = CourseUpdatesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The host type is checked first, so a host without FragmentListener fails at once with a
     * RuntimeException and the arguments are never read.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement CourseUpdatesFragment.FragmentListener")
        }
        arguments?.let {
            courseId = it.getInt("course_id")
            // A missing name becomes an empty string, so courseName is never null.
            courseName = it.getString("PARAM_COURSE_NAME") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_content_updates, container, false)
        injectDependencies()
        return view
    }

    /**
     * Injection must come before presenter.onAttach, because the presenter field is empty until
     * getActivityComponent().inject fills it.
     */
    private fun injectDependencies() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    /**
     * The presenter attached in onCreateView is detached with the view, so its requests are
     * disposed and no late answer touches views that are gone.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * A null or empty lastModified leaves the date label as it was; otherwise the date is reparsed
     * from one string-resource format into the day-month-year format.
     */
    private fun showCourseUpdates(response: GetCourseUpdatesModel.CourseUpdateBaseModel) {
        response.metaData?.lastModified?.let {
            if (!TextUtils.isEmpty(it)) {
                tv_last_modified.text =
                    DateUtils.formatDate(it, getString(R.string.date_format_Z_gmt), getString(R.string.date_format_date_month_year))
            }
        }
        setValues(response.metaData?.resources)
        ViewCompat.setNestedScrollingEnabled(rv_content_updates, false)
        // courseId is only ever assigned Int values in this class, so the !! does not throw here;
        // the student flag from the presenter is handed to the adapter with each rebuild.
        adapter = ContentAdapter(context!!, response.contentUpdates, this, true, presenter.isStudent(), courseId!!)
        rv_content_updates.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv_content_updates.adapter = adapter
    }

    /**
     * Each count is printed with its label on a second line, so 3 videos gives "3\nVideo(s)"; the
     * counts come from the response's metaData resources.
     */
    private fun setValues(resources: ContentBaseModel.ContentFolderResourceModel?) {
        tv_num_videos.text = String.format("%d\nVideo(s)", resources?.videos)
        tv_num_files.text = String.format("%d\nFile(s)", resources?.files)
        tv_num_tests.text = String.format("%d\nTest(s)", resources?.tests)
    }

    /**
     * Swipe-to-refresh and the first load both go through loadUpdates, so both refetch and rebind
     * the accept button the same way.
     */
    override fun onViewCreated(view: View) {
        swipe_refresh_layout.setOnRefreshListener {
            loadUpdates()
        }
        loadUpdates()
    }

    /**
     * The spinner is stopped on every answer, including the null sent after a failed fetch, in
     * which case the layouts stay as they were.
     */
    override fun onCourseUpdatesFetched(model: GetCourseUpdatesModel.CourseUpdateBaseModel?) {
        swipe_refresh_layout.let {
            if (it.isRefreshing) {
                it.isRefreshing = false
            }
        }
        model?.let {
            // An empty update list shows only the no-content layout and skips showCourseUpdates,
            // so the counts, date and adapter keep their previous values.
            if (it.contentUpdates.isEmpty()) {
                ll_no_connection.visibility = View.GONE
                ll_no_content.visibility = View.VISIBLE
                ll_main_content_updates.visibility = View.GONE
            } else {
                ll_no_connection.visibility = View.GONE
                ll_no_content.visibility = View.GONE
                ll_main_content_updates.visibility = View.VISIBLE
                showCourseUpdates(it)
            }
        }
    }

    /**
     * The event is logged for students only; after the reload, the broadcast tells any receiver
     * registered for that action to refresh its own content.
     */
    override fun onUpdatesAccepted() {
        if (presenter.isStudent()) {
            AppConstants.logEvent(requireContext(), "Updates accept")
        }
        loadUpdates()
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("INTENT_FILTER_REFRESH_CONTENT"))
    }

    override fun onContentSelected(contentBaseModel: ContentBaseModel) {
        // The user id comes from the host via getCurrentUserId, and the course id and name are
        // those read in onAttach.
        listener!!.onContentSelected(contentBaseModel.id, listener!!.getCurrentUserId(), courseId!!, courseName)
    }

    override fun onContentToggle(contentBaseModel: ContentBaseModel, isChecked: Boolean) {

    }

    override fun onContentAction(context: Context, contentBaseModel: ContentBaseModel) {

    }

    override fun onContentClicked(contentBaseModel: ContentBaseModel) {
        playContent(contentBaseModel)
    }

    /**
     * The player is chosen by checking whether videoType contains a type string: YouTube first,
     * then the hosted Exo type, and any other type falls through to the JW player.
     */
    override fun playContent(contentBaseModel: ContentBaseModel) {
        if (contentBaseModel.videoType.contains(ShareUtils.VideoType.YOUTUBE.type)) {
            val playIntent = Intent(requireContext(), PlayVideoActivity::class.java)
            playIntent.apply {
                putExtra("PARAM_SOURCE", "Course")
                putExtra("PARAM_SOURCE_ID", courseId.toString())
                putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                // PlayVideoActivity gets only the video id extracted from the URL, together with
                // the course as its source.
                putExtra("PARAM_VIDEO_ID", DateUtils.getYoutubeVideoId(contentBaseModel.url))
                startActivity(this)
            }
        } else if (contentBaseModel.videoType.contains(ShareUtils.VideoType.EXO_HOSTED.type)) {
            // A video whose saved position equals its full duration counts as finished, so
            // playback restarts from the start; for example, lastSeek 60000 with duration 60000
            // becomes 0.
            if (contentBaseModel.lastSeek != null && contentBaseModel.lastSeek == contentBaseModel.durationInMiliSecond)
                contentBaseModel.lastSeek = 0

            // The course id is written into the model itself because only the model is passed to
            // the player intent.
            contentBaseModel.courseId = courseId ?: -1
            // Started for a result with request code 71.
            startActivityForResult(OnlineExoPlayerActivity.createIntent(requireContext(), contentBaseModel, 1), 71)
        } else {
            // Without a URL the JW player gets only the video key; otherwise the URL is added, and
            // every other extra is the same in both branches.
            if (TextUtils.isEmpty(contentBaseModel.url)) {
                val intent = Intent(requireContext(), JWPlayerActivity::class.java)
                intent.apply {
                    putExtra("PARAM_KEY", contentBaseModel.vidKey)
                    putExtra("PARAM_TITLE", contentBaseModel.name)
                    putExtra("PARAM_DESC", contentBaseModel.description)
                    putExtra("PARAM_THUMBNAIL", contentBaseModel.thumbnailUrl)
                    putExtra("PARAM_WATERMARK_LOGO", contentBaseModel.watermarkUrl)
                    putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                    putExtra("PARAM_CONTENT_TYPE", contentBaseModel.type)
                    putExtra("PARAM_COURSE_ID", courseId)
                    putExtra("PARAM_LAST_SEEK", contentBaseModel.lastSeek)
                    putExtra(
                        "PARAM_RESTRICT_DURATION", contentBaseModel.videoDurationAvailable
                    )
                    // The stored flag is turned into a boolean by comparing it with the YES value.
                    putExtra("PARAM_SAMPLING_ENABLED", contentBaseModel.isSamplingEnabled == AppConstants.YesNo.YES.value)
                    putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration)
                }
                startActivity(intent)
            } else {
                val intent = Intent(requireContext(), JWPlayerActivity::class.java)
                intent.apply {
                    putExtra("PARAM_URL", contentBaseModel.url)
                    putExtra("PARAM_KEY", contentBaseModel.vidKey)
                    putExtra("PARAM_TITLE", contentBaseModel.name)
                    putExtra("PARAM_DESC", contentBaseModel.description)
                    putExtra("PARAM_THUMBNAIL", contentBaseModel.thumbnailUrl)
                    putExtra("PARAM_WATERMARK_LOGO", contentBaseModel.watermarkUrl)
                    putExtra("PARAM_CONTENT_ID", contentBaseModel.id)
                    putExtra("PARAM_CONTENT_TYPE", contentBaseModel.type)
                    putExtra("PARAM_COURSE_ID", courseId)
                    putExtra("PARAM_LAST_SEEK", contentBaseModel.lastSeek)
                    putExtra(
                        "PARAM_RESTRICT_DURATION", contentBaseModel.videoDurationAvailable
                    )
                    putExtra("PARAM_SAMPLING_ENABLED", contentBaseModel.isSamplingEnabled == AppConstants.YesNo.YES.value)
                    putExtra("PARAM_SAMPLING_DURATION", contentBaseModel.samplingDuration)
                }
                startActivity(intent)
            }
        }
    }

    override fun openPdf(contentBaseModel: ContentBaseModel) {
        startActivity(Intent(requireContext(), PdfViewerActivity::class.java).putExtra("PARAM_DOC_URL", contentBaseModel.url))
    }

    override fun openTest(contentBaseModel: ContentBaseModel, isChecked: Boolean) {
        // Native tests open the instructions screen with the test id and CMS access token; any
        // other test opens its test URL in the CMS web view.
        if (contentBaseModel.isTestNative == AppConstants.CardUserType.YES.value)
            startActivity(
                Intent(requireContext(), InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", contentBaseModel.testId)
                    .putExtra("PARAM_CMS_ACT", contentBaseModel.cmsAccessToken)
            )
        else
            startActivity(
                Intent(requireContext(), CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", contentBaseModel.testUrl)
            )
    }

    override fun onTestClicked(contentBaseModel: ContentBaseModel, isChecked: Boolean) {
        onContentToggle(contentBaseModel, isChecked)
    }

    /**
     * Each call sets a new click listener on the accept button, replacing the old one, and that
     * listener sends the course id captured at that moment; a null or -1 course id skips both the
     * fetch and the button.
     */
    private fun loadUpdates() {
        courseId?.let { courseId ->
            if (this.courseId != -1) {
                presenter.fetchCourseUpdates(courseId)
                btn_accept_updates.setOnClickListener {
                    presenter.acceptUpdates(courseId)
                }
            }
        }
    }
}
