/*
 * Shows a paged, searchable list of live-stream recordings for one entity and sends each row's
 * taps to players, test screens, the document viewer, or the download and delete flows. The
 * fragment is the view for ContentListPresenter. It asks the presenter to load lists on
 * pull-to-refresh, search, reaching the list's end or a successful return from going live, and the
 * presenter answers through showLiveClasses, which fills ContentAdapter and reshapes the empty
 * state. entityId, type and searchQuery are shared state sent with every load. One
 * CompositeDisposable per view holds the debounced search stream and the application's socket
 * event stream, so setUpSearch must run before the socket subscription is added.
 */
package co.valmera.app.ui.common.livestream

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.uxcam.UxCamHelper
import co.valmera.app.data.db.offlinePlayer.OfflineContent
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.offline.player.ExoPlayerActivity
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.common.utils.callbacks.ConfirmListener
import co.valmera.app.ui.common.utils.dialog.ConfirmDialog
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentAdapter
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ShareUtils
import com.google.android.exoplayer2.upstream.DataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_live_stream_content.view.*
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LiveStreamFragment :
    BaseFragment(),
    LiveClassListView,
    ContentAdapter.ContentClickListener {

    /**
     * Injected in setUpViews and used by trackEvent to log go-live taps.
     */
    @Inject
    lateinit var uxCamSingleton: UxCamHelper

    /**
     * Attached to this view in setUpViews; every list load, the canGoLive check and each download
     * record go through it.
     */
    @Inject
    lateinit var presenter: ContentListPresenter<LiveClassListView>

    /**
     * Taken from the application in setUpViews and also handed to the adapter; the download
     * branches use it to check for and start downloads.
     */
    private var offlineManager: OfflineManager? = null
    private var adapter: ContentAdapter? = null
    /**
     * Created fresh in setUpSearch for each view and null before that, so any add attempted
     * earlier is skipped by the safe call.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Carries raw query text from the SearchView; the debounced subscriber copies it into
     * searchQuery.
     */
    private var searchSubject: PublishSubject<String>? = null

    /**
     * Current filter sent with every load; empty means no filter, and it also picks the
     * empty-state title.
     */
    private var searchQuery: String = ""
    /**
     * Both stay -1 until onViewCreated reads the arguments; both are sent with every load and put
     * into the screens this fragment opens.
     */
    private var entityId: Int = -1
    private var type: Int = -1

    /**
     * Only inflates and injects here; the list and listeners are wired in onViewCreated, where
     * requireView is available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_live_stream_content, container, false)
        setUpViews(rootView)
        return rootView
    }

    private fun setUpViews(view: View) {
        // Injection must come before presenter.onAttach, because reading the lateinit presenter
        // before injection throws.
        getActivityComponent()?.inject(this)
        presenter.onAttach(this)

        initViews(view as ViewGroup)

        offlineManager = (activity?.application as ValmeraApplication).offlineManager
    }

    override fun onViewCreated(view: View) {

        // Keys match those written by newInstance; missing arguments leave both values at -1.
        entityId = arguments?.getInt("PARAM_ID", -1) ?: -1
        type = arguments?.getInt("PARAM_TYPE", -1) ?: -1

        // Starts with an empty list; rows arrive later through showLiveClasses.
        adapter = ContentAdapter(
            requireContext(),
            ArrayList(),
            this,
            true,
            presenter.canGoLive(),
            -1
        )

        // Must run before the socket subscription below because it creates disposables; with
        // disposables still null, the safe call would skip the whole add, so the subscription
        // would never be made.
        setUpSearch()

        with(requireView()) {
            rv_list.layoutManager = LinearLayoutManager(requireContext())
            rv_list.adapter = adapter
            adapter?.setOfflineManager(offlineManager)
            rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Positions are zero-based, so adding one gives the number of rows seen so
                    // far. With 20 rows and row 19 visible, 20 equals itemCount and the next page
                    // is requested. With no rows the layout manager reports -1, so 0 also equals
                    // 0.
                    val visibleItemCount: Int = layoutManager.findLastVisibleItemPosition() + 1
                    // Load the next page once the last item becomes visible
                    if (visibleItemCount == rv_list.adapter?.itemCount)
                        // The presenter's loading and hasMore flags block repeat requests while a
                        // page is in flight or after the last page; false here means rows are
                        // appended rather than replaced.
                        if (!presenter.loading && presenter.hasMore) presenter.loadLiveClasses(
                            false,
                            searchQuery,
                            entityId,
                            type
                        )
                }
            })
        }

        // The adapter is still empty here, so this shows the empty state with the go-live controls
        // hidden until the first response decides.
        updateEmptyState(false)

        with(requireView()) {
            fab_live.setOnClickListener {
                onGoLiveClick(it)
            }
            ll_go_live.setOnClickListener {
                onEmptyGoLiveClick(it)
            }
            swipe_refresh_layout.setOnRefreshListener {
                onRefresh()
            }

            layout_search_container.setOnClickListener {
                onSearchContainerClick(it)
            }

            // Replaces the listener set on layout_search in setUpSearch; both handlers expand the
            // search view the same way.
            layout_search.setOnClickListener {
                onSearchClick(it)
            }

            search_view.setOnSearchClickListener {
                onSearchOpenClick(it)
            }

            search_view.setOnQueryTextFocusChangeListener { view, hasFocus ->
                onSearchFocusChanged(view, hasFocus)
            }
        }

        val application = valmeraApplication as ValmeraApplication
        // This subscription is kept in the same composite as the search stream, so both are
        // disposed together in onDestroyView.
        disposables?.add(application.socketEventRxBus.toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSocketEvent(it) }, { onError(it) }))
    }

    /**
     * Both go-live buttons open the same screen; only the tracked event name differs.
     */
    private fun onGoLiveClick(view: View) {
        trackEvent("Go Live Click", entityId)
        openGoLiveScreen()
    }

    private fun onEmptyGoLiveClick(view: View) {
        trackEvent("Go Live Empty State Click", entityId)
        openGoLiveScreen()
    }

    /**
     * Requests a full reload with the current filter and clears the pull spinner at once; the
     * indicator is otherwise driven through showRefreshing and hideRefreshing.
     */
    private fun onRefresh() {
        presenter.loadLiveClasses(true, searchQuery, entityId, type)
        requireView().swipe_refresh_layout.isRefreshing = false
    }

    /**
     * Expanding only when the view is iconified keeps a second tap from disturbing an open search;
     * the placeholder text is hidden while the field shows.
     */
    private fun onSearchContainerClick(view: View) {
        with(requireView()) {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
    }

    private fun onSearchClick(view: View) {
        with(requireView()) {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
    }

    private fun onSearchOpenClick(view: View) {
        requireView().tv_search.visibility = View.GONE
    }

    /**
     * When the field loses focus with no text, it collapses back to the icon and the placeholder
     * returns; a non-empty query keeps it open so the active filter stays visible.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        with(requireView()) {
            if (!hasFocus) {
                if (search_view.query.toString().isEmpty()) {
                    search_view.onActionViewCollapsed()
                    tv_search.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onSearchIconClick(view: View) {
        with(requireView())
        {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
    }

    /**
     * Events arrive on the main thread from the application's socket bus. A new download redraws
     * rows only when it carries an id. A deletion reloads the whole list, since the row count
     * changes, while any other update just redraws.
     */
    private fun onSocketEvent(socketEvent: BaseSocketEvent?) {
        when (socketEvent) {
            is DownloadSocketEvent -> {
                if (socketEvent.id != null) {
                    adapter?.notifyDataSetChanged()
                }
            }

            is DownloadUpdateSocketEvent -> {
                if (socketEvent.isDeleted) {
                    try {
                        refreshList()
                    } catch (e: Exception) {
                        ErrorLogger.logError(e)
                    }
                } else adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun onError(throwable: Throwable?) {
        throwable?.printStackTrace()
    }

    /**
     * Called on socket deletions; it always sets the loading state, even when no request is sent.
     */
    override fun refreshList() {
        // The presenter may not be injected yet when this is called early
        if (this::presenter.isInitialized) {
            presenter.loadLiveClasses(true, searchQuery, entityId, type)
        }
        setLoading(true)
    }

    /**
     * showGoLive comes from the response's canGoLive flag. Users who can go live see the floating
     * button only over a non-empty list, and see the go-live prompt only in the empty state. Other
     * users never see either and get a viewer-oriented empty text. Example: canGoLive true, 0
     * rows, showGoLive true gives a hidden fab and a visible ll_go_live.
     */
    private fun updateEmptyState(showGoLive: Boolean) {
        if (presenter.canGoLive()) {
            with(requireView()) {
                // The non-null assertion relies on onViewCreated having created the adapter before
                // any call here.
                if (adapter!!.itemCount > 0) {
                    ll_empty_state.visibility = View.GONE
                    ll_data.visibility = View.VISIBLE
                    if (showGoLive) fab_live.show() else fab_live.hide()
                } else {
                    ll_data.visibility = View.GONE
                    ll_empty_state.visibility = View.VISIBLE
                    fab_live.hide()
                    if (showGoLive) ll_go_live.visibility = View.VISIBLE else ll_go_live.visibility = View.GONE
                }
            }
        } else {
            requireView().fab_live.hide()
            requireView().text_info.visibility = View.GONE
            requireView().tv_empty_description.text =
                "Your tutor has not done any live streaming. All saved video recordings will be available here."
            requireView().ll_go_live.visibility = View.GONE
            with(requireView()) {
                if (adapter!!.itemCount > 0) {
                    ll_empty_state.visibility = View.GONE
                    ll_data.visibility = View.VISIBLE
                } else {
                    ll_data.visibility = View.GONE
                    ll_empty_state.visibility = View.VISIBLE
                }
            }
        }

        // The title depends on whether a search filter is active, so an empty search result reads
        // differently from an empty list.
        requireView().tv_empty_title.text =
            if (TextUtils.isEmpty(searchQuery)) "You don’t have any live recordings yet!" else "No live recordings found !"
    }


    /**
     * Request code 565 is the one onActivityResult checks to reload after a session.
     */
    private fun openGoLiveScreen() {
        startActivityForResult(
            AgoraLiveClassesActivity.newIntent(requireContext(), type.toString(), entityId.toString(), presenter.getUserType()),
            565
        )
    }

    /**
     * Each text change goes into searchSubject, and only a value left unchanged for 750 ms reaches
     * onSearchQueryChanged. Typing "abc" quickly yields one load for "abc". Clearing the text also
     * passes through and reloads the unfiltered list.
     */
    private fun setUpSearch() {
        // search_plate is the SearchView's inner text area; its background is set to white.
        val searchPlate: View = requireView().search_view.findViewById<View>(R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))

        requireView().layout_search.setOnClickListener {
            onSearchIconClick(it)
        }

        searchSubject = PublishSubject.create<String>()

        // A disposed CompositeDisposable disposes anything added to it afterwards, so each new
        // view needs this fresh composite after onDestroyView has disposed the old one.
        disposables = CompositeDisposable()
        disposables?.add(searchSubject!!
            .debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSearchQueryChanged(it) }, { onSearchError(it) }))

        with(requireView()) {
            search_view.setOnCloseListener { onSearchClose() }

            search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit to the SearchView's default handling; searching is
                // driven only by text changes.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    searchSubject?.onNext(newText!!)
                    return true
                }
            })
        }
    }

    /**
     * The term is stored before loading, so later pages, refreshes and the empty-state title use
     * the same filter.
     */
    private fun onSearchQueryChanged(searchTerm: String) {
        searchQuery = searchTerm
        presenter.loadLiveClasses(true, searchQuery, entityId, type)
    }

    private fun onSearchError(throwable: Throwable?) {
        throwable?.printStackTrace()
    }

    /**
     * Returning false lets the SearchView carry on with its own close handling.
     */
    private fun onSearchClose(): Boolean {
        requireView().tv_search.visibility = View.VISIBLE
        return false
    }

    /**
     * When shouldReload is true, old rows are cleared first; when false, a page is appended.
     * Clearing presenter.loading here lets the scroll listener request the next page.
     */
    override fun showLiveClasses(response: LiveClassListingResponse, shouldReload: Boolean) {
        presenter.loading = false
        if (shouldReload) {
            adapter?.clearItems()
        }

        // A null totalCount becomes -1 and, like 0, hides the counter; a count of 12 shows "Total
        // Count (12)".
        if ((response.totalCount ?: -1) > 0) {
            requireView().tv_total_count.text = "Total Count (${response.totalCount})"
            requireView().tv_total_count.visibility = View.VISIBLE
        } else {
            requireView().tv_total_count.visibility = View.GONE
        }

        // A null list leaves the rows as they are, but the empty state below is still updated.
        response.list?.let { adapter?.updateItems(it) }

        // The go-live controls show only when the response's canGoLive equals YES; a null value
        // counts as no.
        updateEmptyState(response.canGoLive != null && response.canGoLive == AppConstants.CardUserType.YES.value)
    }

    /**
     * The action depends on isResume, on whether the offline manager already has the url, and on
     * the presenter's stored status for this id. The first matching branch wins; if none matches,
     * nothing happens.
     */
    override fun onDownloadClick(model: ContentBaseModel, isResume: Boolean) {
        // The data source factory is built first. The model's secured-download value and vidKey
        // are then copied onto the application before any branch runs, falling back to -1 and an
        // empty key when null.
        val downloadTracker = (activity?.application as ValmeraApplication).buildDataSourceFactory(true)

        (valmeraApplication as ValmeraApplication).securedDownloads = model.securedDownloads ?: -1
        (valmeraApplication as ValmeraApplication).vidKey = model.vidKey ?: ""
        val id = model.id
        val isExists = offlineManager!!.isDownloaded(Uri.parse(model.url))
        val status: Int = presenter.getDownloadStatus(id.toString())
        // A resume request (a download already recorded) always asks for confirmation first and
        // only cancels the download from the dialog's confirm action.
        if (isResume) {
            val dialog = ConfirmDialog.newInstance(
                getString(R.string.no), getString(R.string.yes),
                getString(R.string.cancel_offline_download_msg), null
            )
            dialog.setListener(DownloadConfirmListener(dialog, this, id, model, downloadTracker, isResume))
            dialog.show(childFragmentManager, "DD")
        } else if (!isExists && ViewUtils.isDownloadable(status)) {
            presenter.removeDownload(id.toString())
            presenter.updateContent(model, entityId)
            offlineManager?.startDownload(childFragmentManager, model.name, Uri.parse(model.url), ".m3u8", downloadTracker, false)
        } else if (isExists && ViewUtils.isDownloadable(status)) {
            model.status = 3
            presenter.updateContent(model, entityId)
        } else if (!isExists && status == 3) {
            // Status 3 with the file missing is handled like a fresh download.
            presenter.removeDownload(id.toString())
            presenter.updateContent(model, entityId)
            offlineManager?.startDownload(childFragmentManager, model.name, Uri.parse(model.url), ".m3u8", downloadTracker, false)
        } else if (status == 0) {
            presenter.updateContent(model, entityId)
            offlineManager?.startDownload(childFragmentManager, model.name, Uri.parse(model.url), ".m3u8", downloadTracker, false)
        }
    }

    override fun onDownloadStarted(context: Context, model: ContentBaseModel) {
    }

    override fun onVideoClick(model: ContentBaseModel) {
        playVideo(model)
    }

    /**
     * Opens the player that matches videoType; a blank url or an unmatched type does nothing. A
     * max count or duration that is null or -1 leaves its flag false; any other value sets it, and
     * the flags go only to the JW player.
     */
    private fun playVideo(model: ContentBaseModel) {
        var isCountRestricted = false
        var isDurationRestricted = false

        if (model.videoMaxCount != null && model.videoMaxCount != -1) isCountRestricted = true

        if (model.videoMaxDuration != null && model.videoMaxDuration != -1L) isDurationRestricted = true

        if (!TextUtils.isEmpty(model.url)) {
            if (model.videoType == ShareUtils.VideoType.YOUTUBE.type) {
                startActivity(Intent(context, PlayVideoActivity::class.java).apply {
                    putExtra("PARAM_SOURCE", "Course")
                    putExtra("PARAM_SOURCE_ID", entityId.toString())
                    putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    // The player receives the id extracted from the YouTube url, not the url
                    // itself.
                    putExtra("PARAM_VIDEO_ID", DateUtils.getYoutubeVideoId(model.url))
                })
            } else if (model.videoType == ShareUtils.VideoType.AGORA.type) {
                // Agora recordings play through ExoPlayerActivity: the url and vidKey go into an
                // OfflineContent whose status and progress are set to -1, and 1 is passed as the
                // last argument.
                val content = OfflineContent(
                    model.id.toString(), model.name, "", -1, "",
                    model.url, entityId, model.vidKey, -1L
                )
                content.status = -1
                content.downloadProgress = -1
                startActivity(ExoPlayerActivity.newIntent(requireContext(), content, 1))
            } else if (model.videoType == ShareUtils.VideoType.JW_PLAYER.type) {
                // A video watched to the end starts again from the beginning
                if (model.lastSeek != null && model.lastSeek == model.durationInMiliSecond) model.lastSeek = 0L

                val intent = Intent(context, JWPlayerActivity::class.java).apply {
                    putExtra("PARAM_KEY", model.vidKey)
                    putExtra("PARAM_TITLE", model.name)
                    putExtra("PARAM_DESC", model.description)
                    putExtra("PARAM_THUMBNAIL", model.thumbnailUrl)
                    putExtra("PARAM_WATERMARK_LOGO", model.watermarkUrl)
                    putExtra("PARAM_CONTENT_ID", model.id)
                    putExtra("PARAM_CONTENT_TYPE", model.type)
                    putExtra("PARAM_COURSE_ID", -1)
                    putExtra("PARAM_IS_COUNT_RESTRICTED", isCountRestricted)
                    putExtra("PARAM_IS_DURATION_RESTRICTED", isDurationRestricted)
                    putExtra("PARAM_LAST_SEEK", model.lastSeek)
                    putExtra("PARAM_RESTRICT_DURATION", model.videoDurationAvailable)
                }
                if (!TextUtils.isEmpty(model.url)) {
                    intent.putExtra("PARAM_URL", model.url)
                }
                // Request code 71 has no branch in onActivityResult here, so its result only
                // reaches super.
                startActivityForResult(intent, 71)
            } else if (model.videoType == ShareUtils.VideoType.EXO_HOSTED.type) {
                // The same replay-from-start reset as for JW applies; courseId is forced to -1
                // before the model is handed to the player.
                if (model.lastSeek != null && model.lastSeek == model.durationInMiliSecond) model.lastSeek = 0L
                model.courseId = -1
                startActivityForResult(OnlineExoPlayerActivity.createIntent(requireContext(), model, 1), 71)
            }
        }
    }

    override fun onDocumentClick(model: ContentBaseModel) {
        startActivity(Intent(context, PdfViewerActivity::class.java).apply {
            putExtra("PARAM_DOC_URL", model.url)
            putExtra("PARAM_DOC_NAME", model.name)
            putExtra("PARAM_DOC_DESCRIPTION", model.description)
        })
    }

    /**
     * When totalAttempts is -1, ungraded tests (scoredMarks null) open instructions and graded
     * ones open stats. Otherwise, with fewer attempts remaining than allowed (say 1 of 3), users
     * who can go live get instructions and others get stats. With all attempts left (3 of 3),
     * instructions open.
     */
    override fun onTestClick(model: ContentBaseModel, isPublished: Boolean) {
        if (model.totalAttempts == -1) {
            if (model.scoredMarks == null) openTestInstructions(model)
            else openTestStats(model)
        } else if (model.numberOfAttemptsRemaining < model.totalAttempts) {
            if (presenter.canGoLive()) openTestInstructions(model)
            else openTestStats(model)
        } else openTestInstructions(model)
    }

    override fun onItemLongClick(model: ContentBaseModel) {
    }

    /**
     * Asks for confirmation first; confirming calls presenter.deleteLiveClass through
     * DeleteConfirmListener. isDownloaded is not used.
     */
    override fun onDeleteClick(model: ContentBaseModel, isDownloaded: Boolean) {
        val dialog = ConfirmDialog.newInstance(
            getString(R.string.no), getString(R.string.yes),
            getString(R.string.delete_live_video), null
        )
        dialog.setListener(DeleteConfirmListener(dialog, this, model))
        dialog.show(childFragmentManager, "DD")
    }

    override fun onItemRetry(model: ContentBaseModel) {
    }

    private fun openTestStats(model: ContentBaseModel) {
        startActivity(Intent(context, StoreTestStatsActivity::class.java).apply {
            putExtra("PARAM_COURSE_ID", entityId)
            putExtra("PARAM_BATCH_TEST_ID", model.testId)
            putExtra("PARAM_CONTENT_ID", model.id)
            putExtra("PARAM_TEST_NAME", model.name)
            putExtra("PARAM_NO_OF_ATTEMPTS", model.numberOfAttemptsRemaining)
        })
    }

    /**
     * Native tests open InstructionsActivity with the test id and CMS token under code 69; others
     * open testUrl in a web view under code 70.
     */
    private fun openTestInstructions(model: ContentBaseModel) {
        if (model.isTestNative == AppConstants.CardUserType.YES.value) {
            startActivityForResult(Intent(context, InstructionsActivity::class.java).apply {
                putExtra("PARAM_TEST_ID", model.testId)
                putExtra("PARAM_CMS_ACT", model.cmsAccessToken)
            }, 69)
        } else {
            startActivityForResult(Intent(context, CMSWebviewActivity::class.java).apply {
                putExtra("PARAM_CMS_URL", model.testUrl)
            }, 70)
        }
    }

    /**
     * Returns quietly once the view is gone, so calls arriving after onDestroyView do nothing.
     */
    override fun showRefreshing() {
        val refreshLayout = view?.swipe_refresh_layout ?: return
        if (!refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = true
        }
    }

    override fun hideRefreshing() {
        val refreshLayout = view?.swipe_refresh_layout ?: return
        if (refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = false
        }
    }

    /**
     * Same reload as a pull-to-refresh: full list with the current filter, spinner cleared.
     */
    override fun onRefreshRequested() {
        presenter.loadLiveClasses(true, searchQuery, entityId, type)
        requireView().swipe_refresh_layout.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the go-live screen reloads the list
        if (requestCode == 565 && resultCode == Activity.RESULT_OK) {
            // A cancelled session, or any other request code, skips this and leaves the list as it
            // was.
            presenter.loadLiveClasses(true, searchQuery, entityId, type)
            requireView().swipe_refresh_layout.isRefreshing = false
        }
    }

    /**
     * Created per dialog in onDownloadClick and holds the fragment to reach its presenter and
     * offline manager. On confirm, the stored record is dropped and the download restarted with
     * the original isResume flag; either button closes the dialog.
     */
    private class DownloadConfirmListener(
        private val dialog: ConfirmDialog,
        private val fragment: LiveStreamFragment,
        private val id: Int,
        private val model: ContentBaseModel,
        private val downloadTracker: DataSource.Factory,
        private val isResume: Boolean
    ) : ConfirmListener {

        override fun onCancel() {
            dialog.dismiss()
        }

        override fun onConfirm() {
            fragment.presenter.removeDownload(id.toString())
            fragment.offlineManager?.startDownload(
                fragment.childFragmentManager, model.name, Uri.parse(model.url), ".m3u8",
                downloadTracker, isResume
            )
            dialog.dismiss()
        }
    }

    /**
     * Confirming passes the model id and the delete type from ViewUtils.getDeleteType(isAgora) to
     * the presenter; either button closes the dialog.
     */
    private class DeleteConfirmListener(
        private val dialog: ConfirmDialog,
        private val fragment: LiveStreamFragment,
        private val model: ContentBaseModel
    ) : ConfirmListener {

        override fun onCancel() {
            dialog.dismiss()
        }

        override fun onConfirm() {
            fragment.presenter.deleteLiveClass(model.id, ViewUtils.getDeleteType(model.isAgora))
            dialog.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each view gets its own composite in setUpSearch, so this view's search debounce and
        // socket stream stop with it.
        disposables?.dispose()
    }

    /**
     * Disposes the composite only if onDestroyView has not already done so.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (disposables != null && !disposables!!.isDisposed) disposables!!.dispose()
    }

    /**
     * The properties map carries entityId under the batchId key.
     */
    private fun trackEvent(eventName: String, batchID: Int) {
        val properties = HashMap<String, Any>()
        properties["batchId"] = entityId
        uxCamSingleton.logUxCamEvent(eventName, properties)
    }

    companion object {
        /**
         * Stores the two values onViewCreated reads back; entityId and type are then sent with
         * every list request.
         */
        fun newInstance(entityId: Int, type: Int): LiveStreamFragment {
            val args = Bundle()
            args.putInt("PARAM_ID", entityId)
            args.putInt("PARAM_TYPE", type)
            val fragment = LiveStreamFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
