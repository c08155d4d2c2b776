/*
 * Shows a course folder's content as a paged, searchable list, or in detail mode a single item's
 * header, and sends taps on videos, files, tests and downloads to players, viewers, purchase
 * sheets or the offline manager. loadContent asks the presenter for a page. The presenter's
 * callbacks then drive the views: showContent fills the adapter and picks the header video and
 * purchase bar, and showErrorMessage and the loading methods handle the other states. The host
 * activity must implement ContentListener, which supplies price, wallet balance and the purchase
 * flow. Pagination, pull-to-refresh, debounced search, activity results and event-bus download
 * events all end in loadContent, and its refresh flag decides whether the list is cleared first.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import co.april2019.bgt.R
import co.valmera.app.AppIds.ViewIds
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.utils.callbacks.ConfirmListener
import co.valmera.app.ui.common.utils.dialogs.ConfirmDialog
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ImageUtils
import co.valmera.app.utils.ShareUtils
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * The fragment is its adapter's click listener, the presenter's view and the app bar's offset
 * listener. That lets one set of fields (balance, offsets, pending download) serve all four roles.
 */
class ContentListFragment : BaseFragment(), ContentAdapter.Listener, BatchDetailView,
    AppBarLayout.OnOffsetChangedListener {

    companion object Factory {
        /**
         * Builds the list mode. isFreeContent defaults to -1 and is passed unchanged to every
         * presenter fetch. folderId and courseId are read back in onViewReady each time the view
         * is created.
         */
        fun newInstance(folderId: Int, courseId: Int, isFreeContent: Int = -1): ContentListFragment {
            val args = Bundle()
            args.putInt("PARAM_FOLDER_ID", folderId)
            args.putInt("PARAM_COURSE_ID", courseId)
            args.putInt("PARAM_IS_FREE_CONTENT", isFreeContent)
            val fragment = ContentListFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the detail mode. Folder -1 and a serialized model make showContent skip the list
         * and show only this model as a pinned header. setupSearch hides the search bar for this
         * mode.
         */
        fun newDetailInstance(courseId: Int, model: ContentBaseModel): ContentListFragment {
            val args = Bundle()
            args.putBoolean("PARAM_IS_DETAIL_VIEW", true)
            args.putInt("PARAM_FOLDER_ID", -1)
            args.putInt("PARAM_COURSE_ID", courseId)
            args.putBoolean("PARAM_IS_DETAIL_VIEW", true)
            args.putSerializable("PARAM_CONTENT_MODEL", model)
            val fragment = ContentListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Contract the host activity must meet, checked in onAttach. coursePrice is divided by 100
     * wherever it is shown. A null walletBalance leaves hasNoBalance at its previous value.
     */
    interface ContentListener {
        fun openVideo(id: Int, price: Long, courseId: Int, name: String)
        fun openContent(courseId: Int, model: ContentBaseModel, price: Long, name: String)
        fun launchPurchase()
        fun onPurchaseSuccess()
        fun trackEvent(event: String, hasCourseId: Boolean)

        val coursePrice: Long

        val walletBalance: Long?

        fun closeActivity()
    }

    /**
     * Stays null until onViewReady reads the arguments. loadContent unwraps it with !!, so a fetch
     * before that point would throw.
     */
    private var folderId: Int? = null
    /**
     * -1 means no course. loadContent sends it to the presenter as null in that case.
     */
    private var courseId: Int = -1

    private var isDetailView: Boolean = false

    @Inject
    lateinit var presenter: BatchDetailPresenter<BatchDetailView>
    private var contentAdapter: ContentAdapter? = null
    /**
     * Three states. null means no balance has been seen yet. true is set when walletBalance is
     * zero or below, and the click handlers then let locked items play as if unlocked. false keeps
     * the lock checks.
     */
    private var hasNoBalance: Boolean? = null
    private var offlineManager: OfflineManager? = null
    private var listener: ContentListener? = null
    /**
     * scrollOffset (the list's vertical scroll) and appBarOffset (the app bar's offset) together
     * decide in updateSwipeRefreshEnabled whether pull-to-refresh is allowed.
     */
    private var scrollOffset = 0
    private var appBarOffset = 0
    /**
     * Remembers the item from the last download click, so onPermissionResult can resume that
     * download once storage permission is granted.
     */
    private var pendingContent: ContentBaseModel? = null
    /**
     * Set only when the arguments carry PARAM_CONTENT_MODEL, that is in detail mode. showContent
     * unwraps it there with !!.
     */
    private var contentModel: ContentBaseModel? = null
    private var disposables: CompositeDisposable? = null
    private var searchSubject: PublishSubject<String>? = null
    /**
     * Debounce timer for search typing. It is replaced rather than reused, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private var timer: Timer? = null
    private var courseName = ""
    private var isFreeContent: Int? = null
    /**
     * Built when the fragment is constructed. Debounced search work is posted back through it from
     * the Timer's background thread.
     */
    val handler = Handler()

    /**
     * Fails fast with a RuntimeException when the host does not implement ContentListener, because
     * many handlers later unwrap listener with !!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ContentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement ContentAdapter.ContentListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_content, container, false)
        bindView(view)
        return view
    }

    /**
     * Order matters. Injection and presenter.onAttach must happen before onViewReady, which calls
     * presenter.isTutor and reloadContent.
     */
    private fun bindView(view: View) {
        val unbinder = ButterKnife.bind(this, view)
        setUnbinder(unbinder)
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        initLoadingView(view as ViewGroup)
        offlineManager = (activity?.application as ValmeraApplication).getOfflineManager()
    }

    override fun onViewReady(view: View?) {
        // Arguments are re-read on every view creation. getInt returns 0 for a missing folder or
        // course key, while isFreeContent falls back to -1 explicitly.
        folderId = requireArguments().getInt("PARAM_FOLDER_ID")
        courseId = requireArguments().getInt("PARAM_COURSE_ID")
        isFreeContent =  requireArguments().getInt("PARAM_IS_FREE_CONTENT", -1)
        isDetailView = arguments?.getBoolean("PARAM_IS_DETAIL_VIEW") ?: false
        searchSubject = PublishSubject.create()
        // A recreated view disposes the previous view's subscriptions before making its own.
        disposables?.dispose()
        disposables = CompositeDisposable()
        arguments?.run {
            if (containsKey("PARAM_CONTENT_MODEL"))
                contentModel = getSerializable("PARAM_CONTENT_MODEL") as ContentBaseModel
        }
        requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout).addOnOffsetChangedListener(this)
        // A fresh adapter with an empty list is created per view. Items arrive only through
        // showContent.
        contentAdapter = ContentAdapter(requireContext(), arrayListOf(), this,
            isTutor = presenter.isTutor(), courseId = courseId)
        requireView().findViewById<RecyclerView>(ViewIds.rv_content).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(ViewIds.rv_content).adapter = contentAdapter
        contentAdapter?.setOfflineManager(offlineManager)
        // Infinite scroll. For example, with 20 items and the last visible position 19, lastItem
        // is 20 and equals itemCount, so the next page loads with isRefresh false, provided no
        // load is running and the presenter reports more pages.
        requireView().findViewById<RecyclerView>(ViewIds.rv_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any failure here is printed and ignored. This includes requireView throwing when
                // the fragment has no view, so scrolling cannot crash the screen.
                try {
                    scrollOffset = requireView().findViewById<RecyclerView>(ViewIds.rv_content).computeVerticalScrollOffset()
                    updateSwipeRefreshEnabled()
                    val lastItem = (recyclerView.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition() + 1
                    if (lastItem == recyclerView.adapter!!.itemCount && !presenter.isLoading() && presenter.isHasMore()) {
                        loadContent(false, isFreeContent ?: -1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Starts a full reload and immediately drops the spinner. Any spinner shown afterwards
        // comes from the presenter's showLoading and hideLoading calls.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).setOnRefreshListener {
            loadContent(true, isFreeContent ?: -1)
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout).isRefreshing = false
        }
        // Download events arrive from the application-wide bus. They are subscribed on the io
        // scheduler but handled on the main thread because they touch the adapter. Errors are only
        // logged.
        disposables?.add((getValmeraApplication() as ValmeraApplication).getEventBus().toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                when (event) {
                    is DownloadSocketEvent -> event.id?.let {
                        // A started download only needs the rows redrawn. The adapter re-reads
                        // download state through the offline manager it was given.
                        contentAdapter?.notifyDataSetChanged()
                    }

                    is DownloadUpdateSocketEvent -> {
                        if (event.isDeleted)
                            try {
                                // A deletion can change what the list shows, so the whole list is
                                // refetched from the first page. Failures there are logged, not
                                // rethrown.
                                reloadContent()
                            } catch (e: Exception) {
                                ErrorLogger.logException(e)
                            }
                        else contentAdapter?.notifyDataSetChanged()
                    }

                }
            }) { throwable ->
                Log.d("sdf", throwable.message.toString())
            })
        // Loads the first page as soon as the view is ready, then records the student or tutor
        // click event.
        reloadContent()
        if (presenter.isTutor()) {
            AppConstants.trackTutorEvent(context, "Content click tutor")
        } else if (presenter.isStudent()) {
            AppConstants.trackStudentEvent(context, "Content click student")
        }
        // Tapping anywhere on the search row expands a collapsed SearchView and hides the
        // placeholder label over it.
        requireView().findViewById<View>(ViewIds.layout_search).setOnClickListener {
            if (requireView().findViewById<SearchView>(ViewIds.search_view).isIconified) {
                requireView().findViewById<TextView>(ViewIds.tv_search).visibility = View.GONE
                requireView().findViewById<SearchView>(ViewIds.search_view).isIconified = false
            }
        }
        // Cancels any Timer left from a previous view before creating the one setupSearch's
        // debounce will use.
        timer?.cancel()
        timer = Timer()
        setupSearch()
    }

    /**
     * Reloads from the first page and marks the base fragment's data as loaded.
     */
    override fun reloadContent() {
        loadContent(true, isFreeContent ?: -1)
        setDataLoaded(true)
    }

    private fun setupSearch() {
        // Detail mode has no list to search, so the whole search row is hidden and no listeners
        // are attached.
        if (isDetailView) {
            requireView().findViewById<View>(ViewIds.layout_search).visibility = View.GONE
            return
        }
        val searchPlate = requireView().findViewById<SearchView>(ViewIds.search_view)
            .findViewById<View>(R.id.search_plate)
        // Paints the SearchView's inner input plate white.
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))
        requireView().findViewById<SearchView>(ViewIds.search_view).setOnSearchClickListener {
            requireView().findViewById<TextView>(ViewIds.tv_search).visibility = View.GONE
        }
        // Restores the placeholder label when the SearchView collapses. Returning false lets
        // SearchView still run its own close handling.
        requireView().findViewById<SearchView>(ViewIds.search_view).setOnCloseListener {
            requireView().findViewById<TextView>(ViewIds.tv_search).visibility = View.VISIBLE
            false
        }
        requireView().findViewById<SearchView>(ViewIds.search_view)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning false leaves submit to SearchView's default behaviour. Searching
                    // happens while typing instead.
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Clearing the text drops the query and reloads the unfiltered list. This
                    // happens only when the SearchView has a laid-out width, so empty-text
                    // callbacks while it has no width trigger no reload.
                    if (TextUtils.isEmpty(newText)) {
                        if (requireView().findViewById<SearchView>(ViewIds.search_view)
                                .width > 0
                        ) {
                            presenter.setSearchQuery(null)
                            loadContent(true, isFreeContent ?: -1)
                        }
                    } else {
                        // Debounce typing: search only after 500 ms without new input
                        timer?.cancel()
                        timer = Timer()
                        timer!!.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post {
                                    presenter.setSearchQuery(newText)
                                    loadContent(true, isFreeContent ?: -1)
                                }
                            }
                        }, 500)
                    }
                    // Returning true tells SearchView the change was handled.
                    return true
                }
            })
    }

    fun refresh() {
        loadContent(true, isFreeContent ?: -1)
    }

    /**
     * Records whether the latest loadContent was a refresh. showContent uses it to pick the header
     * video only for a first page, not for appended pages.
     */
    private var shouldRefresh = true

    /**
     * All fetches go through here. With isRefresh true the adapter is emptied and the presenter's
     * offset reset before the request, so the first page is not appended to old rows. With false
     * the next page is appended.
     */
    private fun loadContent(isRefresh: Boolean, isFreeContent: Int) {
        // loadContent can run before injection in bindView. In that case the call does nothing.
        if (::presenter.isInitialized) {
            shouldRefresh = isRefresh
            if (isRefresh) {
                contentAdapter?.let {
                    it.clearItems()
                    presenter.resetOffset()
                }
            }
            // courseId -1 is sent as null. The isFreeContent parameter, not the field of the same
            // name, is what reaches the presenter.
            presenter.getBatchContent(folderId!!, if (courseId == -1) null else courseId, isFreeContent)
        }
    }

    /**
     * Fills the header card from one item: thumbnail, title, two optional tags, description, a
     * play or buy action, restriction hints and a watch-progress bar. Each optional part is hidden
     * again when its data is empty.
     */
    private fun showTopVideo(model: ContentBaseModel) {
        requireView().findViewById<LinearLayout>(ViewIds.ll_top_video_view).visibility = View.VISIBLE
        ImageUtils.loadImage(requireView().findViewById<ImageView>(ViewIds.iv_thumbnail),model.thumbnailUrl, R.drawable.course_placeholder)
        requireView().findViewById<TextView>(ViewIds.tv_title).text = model.name
        // The emblem feeds tv_tag1 and the tag feeds tv_tag2 the same way. Colours are applied
        // only when their strings are non-empty.
        val emblem = model.emblem
        if (emblem != null) {
            if (!TextUtils.isEmpty(emblem.text)) {
                requireView().findViewById<TextView>(ViewIds.tv_tag1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_tag1).text = emblem.text
                if (!TextUtils.isEmpty(emblem.color)) {
                    requireView().findViewById<TextView>(ViewIds.tv_tag1).setTextColor(Color.parseColor(emblem.color))
                }
                if (!TextUtils.isEmpty(emblem.bgColor)) {
                    requireView().findViewById<TextView>(ViewIds.tv_tag1).setBackgroundColor(Color.parseColor(emblem.bgColor))
                }

            } else {
                requireView().findViewById<TextView>(ViewIds.tv_tag1).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.tv_tag1).visibility = View.GONE
        }

        val tag = model.tag
        if (tag != null) {
            if (!TextUtils.isEmpty(tag.text)) {
                requireView().findViewById<TextView>(ViewIds.tv_tag2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.tv_tag2).text = tag.text
                if (!TextUtils.isEmpty(tag.color)) {
                    requireView().findViewById<TextView>(ViewIds.tv_tag2).setTextColor(Color.parseColor(tag.color))
                }
                if (!TextUtils.isEmpty(tag.bgColor)) {
                    requireView().findViewById<TextView>(ViewIds.tv_tag2).setBackgroundColor(Color.parseColor(tag.bgColor))
                }
            } else {
                requireView().findViewById<TextView>(ViewIds.tv_tag2).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.tv_tag2).visibility = View.GONE
        }

        val desc = model.description
        if (TextUtils.isEmpty(desc)) {
            requireView().findViewById<TextView>(ViewIds.tv_description).visibility = View.GONE
        } else {
            // Descriptions longer than 200 characters after trimming get the collapsible Read More
            // form. Shorter ones are shown as is.
            if (desc?.trim()?.length!! > 200) {
                expandDescription(desc!!)
            } else {
                requireView().findViewById<TextView>(ViewIds.tv_description).text = desc
            }
        }
        // Play is offered when the balance flag is set or the item is marked not locked. Otherwise
        // the same button reads Buy Course and starts the host's purchase flow.
        if (hasNoBalance == true || ViewUtils.isNo(model.locked)) {
            requireView().findViewById<ImageView>(ViewIds.iv_play).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tv_play_buy).text = "Play Video"
            requireView().findViewById<LinearLayout>(ViewIds.ll_play_buy).setOnClickListener {
                // A threshold text means viewing is restricted, so the restriction sheet is shown
                // instead of the player.
                if (TextUtils.isEmpty(model.thresholdText)) {
                    startPlayback(model)
                } else {
                    showRestrictionSheet()
                }
            }

        } else {
            requireView().findViewById<ImageView>(ViewIds.iv_play).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.tv_play_buy).text = "Buy Course"
            requireView().findViewById<LinearLayout>(ViewIds.ll_play_buy).setOnClickListener {
                requestPurchase()
            }
        }
        // All restriction and progress rows are hidden first, then re-shown below only where the
        // model has data. The card is reused for different items, and this reset clears values
        // left from a previous one.
        requireView().findViewById<LinearLayout>(ViewIds.ll_views_remaining).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.ll_duration_remaining).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.tv_threshold).visibility = View.GONE
        requireView().findViewById<ProgressBar>(ViewIds.pb_view_progress).visibility = View.GONE
        // A threshold message takes precedence. When present, the view-count and duration rows
        // stay hidden.
        if (!TextUtils.isEmpty(model.thresholdText)) {
            requireView().findViewById<TextView>(ViewIds.tv_threshold).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tv_threshold).text = model.thresholdText
            if (!TextUtils.isEmpty(model.thresholdColor)) {
                try {
                    requireView().findViewById<TextView>(ViewIds.tv_threshold).setTextColor(Color.parseColor(model.thresholdColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // The views-remaining row appears only when a max count is set, is not -1 and has a
            // label. An unparsable colour falls back to #E5E5E5.
            if (model.videoMaxCount != null) {
                if (model.videoMaxCount != -1) {
                    if (!TextUtils.isEmpty(model.videoCountKey)) {
                        requireView().findViewById<LinearLayout>(ViewIds.ll_views_remaining).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(ViewIds.tv_views_remaining).text = model.videoCountKey
                        try {
                            requireView().findViewById<TextView>(ViewIds.tv_views_remaining).setTextColor(Color.parseColor(model.videoCountColor))
                        } catch (e: Exception) {
                            requireView().findViewById<TextView>(ViewIds.tv_views_remaining).setTextColor(Color.parseColor("#E5E5E5"))
                            e.printStackTrace()
                        }
                    }
                }
            }

            if (model.videoMaxDuration != null) {
                if (model.videoMaxDuration != -1L) {
                    if (!TextUtils.isEmpty(model.videoDurationKey)) {
                        requireView().findViewById<LinearLayout>(ViewIds.ll_duration_remaining).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(ViewIds.tv_duration_remaining).text = model.videoDurationKey
                        try {
                            requireView().findViewById<TextView>(ViewIds.tv_duration_remaining).setTextColor(Color.parseColor(model.videoDurationColor))
                        } catch (e: Exception) {
                            requireView().findViewById<TextView>(ViewIds.tv_duration_remaining).setTextColor(Color.parseColor("#E5E5E5"))
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Progress is the share of the duration already watched. For example, lastSeek 30000 ms of
        // a 120000 ms duration gives 25. Values of 0 or at or past the end leave the bar hidden.
        model.lastSeek?.let { lastSeek ->
            val duration = ErrorLogger.parseDurationToMillis(model.duration)
            if (1L <= lastSeek && lastSeek < duration) {
                val progress = ((lastSeek.toFloat() / duration) * 100).toInt()
                requireView().findViewById<ProgressBar>(ViewIds.pb_view_progress).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(ViewIds.pb_view_progress).progress = progress
            }
        }
    }

    // Shows the first 200 characters with a clickable "Read More" link
    private fun expandDescription(description: String) {
        // The text is the first 200 characters plus "... Read More". The "... " occupies indices
        // 200 to 203, so the span from 204 to 213 (exclusive) covers exactly the 9 characters of
        // "Read More".
        val text = SpannableString(description.trim().substring(0, 200) + "... Read More")
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showFullDescription(description)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(requireContext(), R.color.blue_1E88F5)
            }
        }, 204, 213, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(ViewIds.tv_description).text = text
        // LinkMovementMethod is what makes the ClickableSpan respond to taps. Without it the link
        // would only be coloured.
        requireView().findViewById<TextView>(ViewIds.tv_description).movementMethod = LinkMovementMethod.getInstance()
    }

    // Shows the whole description with a clickable "Read Less" link
    private fun showFullDescription(description: String) {
        // The appended "   Read Less" ends with 9 link characters, so the span runs from length -
        // 9 to length. Tapping it calls expandDescription to collapse the text again.
        val text = SpannableString(description + "   Read Less")
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                expandDescription(description)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(requireContext(), R.color.blue_1E88F5)
            }
        }, text.length - 9, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(ViewIds.tv_description).text = text
        requireView().findViewById<TextView>(ViewIds.tv_description).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Chooses a player by video type: YouTube goes to PlayVideoActivity, hosted streams to
     * OnlineExoPlayerActivity, and everything else to JWPlayerActivity. The last two use request
     * 71, so onActivityResult reloads the list and may show the sampling sheet.
     */
    private fun startPlayback(model: ContentBaseModel) {
        // When sampling is marked NO, the host is asked to close, and the method still goes on to
        // launch the player.
        if (model.isSamplingEnabled == AppConstants.YesNo.NO.value) {
            listener?.closeActivity()
        }
        // A limit of -1 or null counts as unrestricted. These flags are passed only to the JW
        // player.
        val isCountRestricted = model.videoMaxCount != null && model.videoMaxCount != -1
        val isDurationRestricted = model.videoMaxDuration != null && model.videoMaxDuration != -1L
        // Non-tutors are tracked as students here, and students get a second play event below.
        if (presenter.isTutor()) {
            AppConstants.trackTutorEvent(context, "Video Clicked")
        } else {
            AppConstants.trackStudentEvent(context, "Video Clicked")
        }
        if (presenter.isStudent()) {
            AppConstants.trackStudentEvent(context, "Video play student")
        }
        // contains matches the type string as a substring of videoType. The YouTube id is
        // extracted from the URL before launch.
        if (model.videoType.contains(ShareUtils.VideoType.YOUTUBE.type)) {
            startActivity(
                Intent(context, PlayVideoActivity::class.java)
                    .putExtra("PARAM_SOURCE", "Course")
                    .putExtra("PARAM_SOURCE_ID", courseId.toString())
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra("PARAM_VIDEO_ID", DateUtils.getYoutubeVideoId(model.url))
            )
        } else if (model.videoType.contains(ShareUtils.VideoType.EXO_HOSTED.type)) {
            // A saved position equal to the full duration is reset to 0, so a finished video
            // starts again from the beginning instead of at its end.
            if (model.lastSeek != null && model.lastSeek == model.durationInMiliSecond)
                model.lastSeek = 0L
            // The course id is written onto the model itself, since createIntent receives only the
            // model.
            model.courseId = courseId
            val intent= OnlineExoPlayerActivity.createIntent(requireContext(),model,1)
            intent.putExtra("PARAM_SAMPLING_ENABLED", ViewUtils.isYes(model.isSamplingEnabled))
                .putExtra("PARAM_SAMPLING_DURATION", model.samplingDuration)
            startActivityForResult(intent, 71)
        } else {
            if (model.lastSeek != null && model.lastSeek == model.durationInMiliSecond)
                model.lastSeek = 0L
            val intent = Intent(
                context,
                JWPlayerActivity::class.java
            ).putExtra("PARAM_KEY", model.vidKey)
                .putExtra("PARAM_TITLE", model.name)
                .putExtra("PARAM_DESC", model.description)
                .putExtra("PARAM_THUMBNAIL", model.thumbnailUrl)
                .putExtra("PARAM_WATERMARK_LOGO", model.watermarkUrl)
                .putExtra("PARAM_CONTENT_ID", model.id)
                .putExtra("PARAM_CONTENT_TYPE", model.type)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_IS_COUNT_RESTRICTED", isCountRestricted)
                .putExtra("PARAM_IS_DURATION_RESTRICTED", isDurationRestricted)
                .putExtra("PARAM_LAST_SEEK", model.lastSeek)
                .putExtra("PARAM_SAMPLING_ENABLED", model.isSamplingEnabled == AppConstants.YesNo.YES.value)
                .putExtra("PARAM_SAMPLING_DURATION", model.samplingDuration)
                .putExtra("PARAM_RESTRICT_DURATION", model.videoDurationAvailable)
            // PARAM_URL is added only for a non-empty URL. Otherwise the player has just the video
            // key.
            if (!TextUtils.isEmpty(model.url)) {
                intent.putExtra("PARAM_URL", model.url)
            }
            startActivityForResult(intent, 71)
        }
    }

    /**
     * Presenter callback for each fetched page. It updates the balance flag, appends items or
     * shows the empty state, picks the header video, and always ends by refreshing the purchase
     * bar, except on the empty-list early return.
     */
    override fun showContent(model: GetBatchContentModel.BatchContentModel?) {
        listener?.walletBalance?.run { hasNoBalance = this <= 0 }
        if (!isDetailView) {
            // Pages are appended. Clearing, when needed, was already done in loadContent, so
            // itemCount here covers all pages loaded so far.
            model!!.contentList?.run {
                contentAdapter!!.addItems(this)
            }
            if (contentAdapter!!.itemCount < 1) {
                requireView().findViewById<LinearLayout>(ViewIds.ll_no_content).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.ll_top_video_view).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = View.GONE

                // The search row is hidden on an empty result only when no query is active. An
                // empty search result keeps the bar, so the user can change the query.
                if (presenter.getSearchQuery() == null) {
                    requireView().findViewById<View>(ViewIds.layout_search).visibility = View.GONE
                }
                return
            }
            requireView().findViewById<LinearLayout>(ViewIds.ll_no_content).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = View.GONE
            // The header shows the first VIDEO-type item of this page, only on a refresh without a
            // query. If the page has no video, the header stays hidden.
            if (presenter.getSearchQuery() == null && shouldRefresh) {
                requireView().findViewById<LinearLayout>(ViewIds.ll_top_video_view).visibility = View.GONE
                for (m in model.contentList!!)
                    if (m.type == AppConstants.ContentType.VIDEO.value) {
                        showTopVideo(m)
                        break
                    }
            }
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.ll_no_content).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.ll_top_video_view).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = View.GONE
            (requireView().findViewById<LinearLayout>(ViewIds.ll_top_video_view).layoutParams as?
                    AppBarLayout.LayoutParams)?.scrollFlags = 0
            showTopVideo(contentModel!!)
        }
        updatePurchaseButton()
    }

    /**
     * Shows the purchase bar only for a paid course. For example, coursePrice 49900 shows as
     * 499.00 after the rupee_symbol string, via division by 100.0. Students clicking it are also
     * tracked.
     */
    fun updatePurchaseButton() {
        if (listener!!.coursePrice > 0) {
            requireView().findViewById<LinearLayout>(ViewIds.ll_purchase).visibility = View.VISIBLE
            requireView().findViewById<Button>(ViewIds.btn_purchase).text = String.format(
                "Buy now for %s%.2f/-", getString(R.string.rupee_symbol),
                (listener!!.coursePrice / 100.0)
            )

            requireView().findViewById<Button>(ViewIds.btn_purchase).setOnClickListener {
                requestPurchase()
                if (presenter.isStudent()) {
                    listener?.trackEvent("clicked_buy_now", false)
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.ll_purchase).visibility = View.GONE
        }
    }

    private fun requestPurchase() {
        listener!!.launchPurchase()
    }

    /**
     * Runs on a successful purchase result, request 6008. The host is notified first, then the
     * purchase is tracked.
     */
    override fun onPurchaseComplete() {
        listener!!.onPurchaseSuccess()
        AppConstants.trackStudentEvent(context, "Course purchased")
    }

    /**
     * Presenter failure callback. It empties the list and shows the no-connection panel with the
     * given message, hiding the header and empty-state panels.
     */
    override fun showErrorMessage(message: String?) {
        contentAdapter?.clearItems()
        requireView().findViewById<LinearLayout>(ViewIds.ll_top_video_view).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.ll_no_content).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.ll_no_connection).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.tv_no_connection_msg).text = message
    }

    /**
     * Logs the click with the presenter, then lets the host open the video at the current course
     * price. The name is unwrapped with !!.
     */
    override fun onContentSelected(content: ContentBaseModel) {
        presenter.postCourseEvent(courseId, content.id, content.type, folderId ?: -1)
        listener!!.openVideo(content.id, listener!!.coursePrice, courseId, content.name!!)
    }

    /**
     * List-row tap. It is playable when the balance flag is set or the item is not marked locked.
     * Otherwise the buy sheet appears. A threshold text diverts to the restriction sheet.
     */
    override fun onContentItemClick(content: ContentBaseModel) {
        presenter.postCourseEvent(courseId, content.id, content.type, folderId ?: -1)
        if (hasNoBalance == false && ViewUtils.isNo(content.locked)) {
            listener?.trackEvent("viewed_course_free_video", false)
        }
        if (hasNoBalance == true || ViewUtils.isYes(content.locked).not()) {
            if (TextUtils.isEmpty(content.thresholdText)) {
                startPlayback(content)
            } else showRestrictionSheet()
        } else {
            showBuySheet()
        }
    }

    /**
     * Unlike onContentItemClick, this checks only the locked flag, so hasNoBalance does not unlock
     * the item. Unlocked items go to the host's openContent unless a threshold text restricts
     * them.
     */
    override fun onContentPlay(content: ContentBaseModel) {
        if (hasNoBalance == false && ViewUtils.isNo(content.locked)) {
            listener?.trackEvent("viewed_course_free_video", false)
        }
        if (content.locked == AppConstants.YesNo.YES.value) {
            presenter.postCourseEvent(courseId, content.id, content.type, folderId ?: -1)
            showBuySheet()
        } else {
            if (TextUtils.isEmpty(content.thresholdText)) {
                presenter.postCourseEvent(courseId, content.id, content.type, folderId ?: -1)
                listener!!.openContent(
                    courseId,
                    content,
                    listener!!.coursePrice,
                    content.name!!
                )
            } else showRestrictionSheet()
        }
    }

    /**
     * File tap, with the same unlock rule as row taps. A null URL shows a toast instead of opening
     * the PDF viewer.
     */
    override fun onFileClick(content: ContentBaseModel) {
        presenter.postCourseEvent(courseId, content.id, content.type, folderId ?: -1)
        if (this.hasNoBalance == true || ViewUtils.isYes(content.locked)
                .not()
        ) {
            if (presenter.isStudent()) {
                AppConstants.trackStudentEvent(context, "File click student")
            }
            if (content.url == null) {
                showToast("Couldn't open content!")
            } else {
                startActivity(
                    Intent(context, PdfViewerActivity::class.java)
                        .putExtra("PARAM_DOC_URL", content.url)
                        .putExtra("PARAM_DOC_NAME", content.name)
                        .putExtra("PARAM_DOC_DESCRIPTION", content.description)
                )
            }
        } else {
            showBuySheet()
        }
    }

    /**
     * Test tap. After the balance and lock gate, the attempt counts choose between starting the
     * test and showing stats. When isTestNotAllowed is true, the test opens directly and every
     * other check is skipped.
     */
    override fun onTestClick(content: ContentBaseModel, isTestNotAllowed: Boolean) {
        presenter.postCourseEvent(courseId, content.id, content.type, folderId ?: -1)
        when {
            isTestNotAllowed -> openTest(content)
            this.hasNoBalance == true || ViewUtils.isYes(content.locked)
                .not() -> {
                when {
                    // This branch is reachable only when hasNoBalance is true. A still-locked test
                    // shows the locked message with its scheduled time instead of opening.
                    ViewUtils.isYes(content.locked) -> {
                        Toast.makeText(requireContext(), getString(R.string.content_locked_temporarily_msg) + " " + content.scheduledMessage, Toast.LENGTH_SHORT).show()
                    }
                    // An unlimited count (-1) opens the test until marks exist, then shows stats.
                    content.totalAttempts == -1 -> {
                        if (content.scoredMarks == null) {
                            openTest(content)
                        } else {
                            openTestStats(content)
                        }
                    }
                    // Used attempts send students to stats and tutors to the test. For example,
                    // total 3 with 2 remaining shows stats to a student. With 3 of 3 remaining,
                    // the test opens.
                    content.numberOfAttemptsRemaining < content.totalAttempts ->
                        if (presenter.isTutor()) openTest(content) else openTestStats(content)
                    else -> openTest(content)
                }
            }
            else -> {
                showBuySheet()
            }
        }
    }

    /**
     * Stores the item before the permission check, so a grant through onPermissionResult (request
     * 72) can finish this same download.
     */
    override fun onDownloadClick(context: Context, content: ContentBaseModel) {
        pendingContent = content
        if (hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            contentAdapter?.downloadFile(context, content)
        else requestRuntimePermissions(72, *presenter.getPermissionRequests(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    override fun onOfflineRequested(content: ContentBaseModel, isRemoving: Boolean) {
        startOfflineDownload(content, isRemoving)
    }

    /**
     * Stores the secured-downloads flag and video key on the application object before any branch
     * runs, so they always describe the last requested item. Then it either confirms a
     * cancellation or, depending on whether the file is present and the presenter's stored status,
     * saves a record and starts, or only updates the record.
     */
    override fun startOfflineDownload(content: ContentBaseModel, isRemoving: Boolean) {
        val dataSourceFactory: DataSource.Factory = (activity?.application as ValmeraApplication)
            .buildDataSourceFactory(true)
        (getValmeraApplication() as ValmeraApplication).setSecuredDownloads(content.securedDownloads ?: -1)
        (getValmeraApplication() as ValmeraApplication).setVidKey(content.vidKey ?: "")
        // Captured for the dialog callback, which runs later.
        val contentId = content.id
        if (isRemoving) {
            val confirmDialog = ConfirmDialog.newInstance(
                "NO",
                "YES", "Are you sure you want to cancel this offline download ?", null
            )
            confirmDialog.setListener(object : ConfirmListener {
                override fun onCancel() {
                    confirmDialog.dismiss()
                }

                // On confirm, the stored record is deleted first, then the offline manager is
                // called with isRemoving true to stop or remove the download.
                override fun onConfirm() {
                    presenter.deleteOfflineContent(contentId.toString())
                    offlineManager?.handleDownload(
                        childFragmentManager,
                        content.name, Uri.parse(content.url),
                        ".m3u8", dataSourceFactory, isRemoving
                    )
                    confirmDialog.dismiss()
                }
            })
            // Shown on the child fragment manager, so the dialog belongs to this fragment.
            confirmDialog.show(childFragmentManager, "DD")
        } else if (offlineManager != null && !offlineManager!!.isDownloaded(
                Uri.parse(content.url)
            ) && presenter.getOfflineStatus(contentId.toString()) == -1
        ) {
            // No file and status -1: any stale record is deleted, a new one saved, and the
            // download started.
            presenter.deleteOfflineContent(contentId.toString())
            presenter.saveContentOffline(content, courseId)
            offlineManager?.handleDownload(
                childFragmentManager, content.name, Uri.parse(content.url),
                ".m3u8", dataSourceFactory, false
            )
        } else if (offlineManager != null && offlineManager!!.isDownloaded(Uri.parse(content.url)) && presenter.getOfflineStatus(
                contentId.toString()
            ) == -1
        ) {
            // The file is already on disk but has status -1, so the record is saved with status 3
            // and no download starts.
            content.status = 3
            presenter.saveContentOffline(content, courseId)
        } else if (offlineManager != null && !offlineManager!!.isDownloaded(
                Uri.parse(
                    content.url
                )
            ) && presenter.getOfflineStatus(contentId.toString()) == 3
        ) {
            // Status 3 but the file is missing: the record is recreated and the download
            // restarted.
            presenter.deleteOfflineContent(contentId.toString())
            presenter.saveContentOffline(content, courseId)
            offlineManager?.handleDownload(
                childFragmentManager, content.name, Uri.parse(content.url),
                ".m3u8", dataSourceFactory, false
            )
        } else if (presenter.getOfflineStatus(contentId.toString()) == 0) {
            // Status 0: the record is saved again and the download handed to the offline manager.
            // Any other status combination does nothing.
            presenter.saveContentOffline(content, courseId)
            offlineManager?.handleDownload(
                childFragmentManager, content.name, Uri.parse(content.url),
                ".m3u8", dataSourceFactory, false
            )
        }
    }

    /**
     * Opens the stats screen for the test with its ids and remaining attempts. There is no result
     * code, so returning from it does not reload the list.
     */
    private fun openTestStats(content: ContentBaseModel) {
        startActivity(
            Intent(context, StoreTestStatsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_BATCH_TEST_ID", content.testId)
                .putExtra("PARAM_CONTENT_ID", content.id)
                .putExtra("PARAM_TEST_NAME", content.name)
                .putExtra("PARAM_NO_OF_ATTEMPTS", content.numberOfAttemptsRemaining)
        )
    }

    /**
     * Native tests start with the instructions screen (request 69) and others in a web view
     * (request 70). Both reload the list when they return.
     */
    private fun openTest(content: ContentBaseModel) {
        if (presenter.isStudent()) {
            AppConstants.trackStudentEvent(context, "Test attempted OB")
        }
        if (content.isTestNative == AppConstants.YesNo.YES.value) {
            startActivityForResult(
                Intent(context, InstructionsActivity::class.java)
                    .putExtra("PARAM_TEST_ID", content.testId)
                    .putExtra("PARAM_CMS_ACT", content.cmsAccessToken), 69
            )
        } else {
            startActivityForResult(
                Intent(context, CMSWebviewActivity::class.java)
                    .putExtra("PARAM_CMS_URL", content.testUrl), 70
            )
        }
    }

    /**
     * Buy prompt for locked items, with the same price text as the purchase bar. Go back only
     * dismisses. Buy hands off to the host and leaves the sheet open.
     */
    private fun showBuySheet() {
        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val purchaseButton = view.findViewById<Button>(R.id.btn_purchase)
        val btnGoBack = view.findViewById<View>(R.id.btn_go_back)
        purchaseButton.text =
            String.format(
                "Buy now for %s%.2f/-",
                getString(R.string.rupee_symbol),
                listener!!.coursePrice / 100.0
            )
        purchaseButton.setOnClickListener { requestPurchase() }
        btnGoBack.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Reuses the buy sheet layout as an information sheet. The titles are replaced, go back is
     * hidden, and the purchase button becomes a Done button that only dismisses.
     */
    private fun showRestrictionSheet() {
        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val purchaseButton = view.findViewById<Button>(R.id.btn_purchase)
        val btnGoBack = view.findViewById<View>(R.id.btn_go_back)
        val title = view.findViewById<TextView>(R.id.title_tv)
        val desc = view.findViewById<TextView>(R.id.description_tv)
        title.text = resources.getString(R.string.video_restriction_title)
        desc.text = resources.getString(R.string.video_restriction_text)
        btnGoBack.visibility = View.GONE
        purchaseButton.text = resources.getString(R.string.done)
        purchaseButton.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Every tracked request reloads the list from the first page except 6008, which handles only a
     * successful purchase.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println(requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            69, 70 -> loadContent(true, isFreeContent ?: -1)
            6008 -> if (resultCode == Activity.RESULT_OK) {
                onPurchaseComplete()
            }
            71 -> {
                loadContent(true, isFreeContent ?: -1)
                // A missing result intent counts as sampling disabled. The sampling sheet needs
                // both RESULT_OK and the player's sampling flag.
                if (resultCode == Activity.RESULT_OK && (data?.getBooleanExtra(
                        "PARAM_SAMPLING_ENABLED",
                        false
                    ) ?: false)
                ) {
                    showSamplingSheet(formatDuration(data?.getLongExtra("PARAM_SAMPLING_DURATION", 0)))
                }
            }
        }
    }

    /**
     * Splits the formatted time on ":" and treats part one as minutes and part two as seconds,
     * skipping parts equal to "0". A result of "2:30" gives "2 minutes 30 seconds ", "0:45" gives
     * "45 seconds ", and a null duration gives "".
     */
    private fun formatDuration(duration: Long?): String {
        var formattedDuration = ""
        duration?.let { d ->
            DateUtils.getMillisToMinuteSeconds(d, 1).split(":").run {
                if (!this[0].equals("0", true))
                    formattedDuration = this[0] + " minutes "
                if (size > 1 && !this[1].equals("0", true))
                    formattedDuration += (this[1] + " seconds ")
            }
        }
        return formattedDuration
    }

    /**
     * Shown after sampling ends. It offers purchase at coursePrice / 100 through the buy_now
     * string, and the close icon dismisses it.
     */
    private fun showSamplingSheet(duration: String) {
        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_sampling_purchase, null)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)
        val purchaseButton = view.findViewById<Button>(R.id.btn_purchase)
        val text = view.findViewById<TextView>(R.id.tv_description)
        text.text = resources.getString(R.string.sampling_locked, duration)
        closeView.setOnClickListener { dialog.dismiss() }
        purchaseButton.text = resources.getString(R.string.buy_now, listener!!.coursePrice.toDouble()/100)
        purchaseButton.setOnClickListener { requestPurchase() }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Both loading methods do nothing when the fragment has no view, so presenter callbacks
     * arriving then are ignored.
     */
    override fun showLoading() {
        val swipeRefresh= view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)
            ?: return
        swipeRefresh.isRefreshing = true
    }

    override fun hideLoading() {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)?.isRefreshing = false
    }

    /**
     * The presenter is detached and the listener cleared first, so no callback reaches a destroyed
     * fragment. The subscriptions from the last onViewReady are disposed here.
     */
    override fun onDestroy() {
        presenter.onDetach()
        listener = null
        // Pending debounced searches are dropped and the timer's thread ends, so none runs after
        // the fragment is destroyed.
        timer?.cancel()
        // Removes any search work already posted by a Timer task but not yet run.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        disposables?.dispose()
    }

    /**
     * Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0) and the list
     * is scrolled to the very top. Otherwise a pull would fight the list or the collapsing header.
     */
    private fun updateSwipeRefreshEnabled() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_refresh_layout)
            ?.isEnabled = appBarOffset == 0 && scrollOffset == 0
    }

    /**
     * AppBarLayout reports 0 when expanded and negative values while collapsing.
     */
    override fun onOffsetChanged(layout: AppBarLayout?, newOffset: Int) {
        appBarOffset = newOffset
        updateSwipeRefreshEnabled()
    }

    /**
     * The else binds to the inner if. For request 72, a denial shows a toast and a grant resumes
     * the stored download. Other request codes are ignored.
     */
    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        if (requestCode == 72) if (isGranted.not()) showToast(getString(R.string.storage_permission_required_pdf_msg))
        else pendingContent?.run { contentAdapter?.downloadFile(requireContext(), this) }
    }
}
