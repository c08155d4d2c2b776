/*
 * Shows a tutor's batches as a paged, searchable and sortable list, or, for guest users, a sign-up
 * button and a banner for shared material. setupList picks one of these two paths. Both paths feed
 * BatchesListViewModel LiveData through observeViewModel into onBatchesState or
 * onGuestBannerState, which toggle the swipe-refresh spinner and pass loaded pages to the adapter.
 * Sort changes, search, pull-to-refresh, scroll paging, bus events and returns from other screens
 * all call viewModel.fetchBatches with the shared sortBy field. Search text is debounced through a
 * PublishSubject, and an app-wide bus triggers refreshBatches; both subscriptions are released in
 * onDestroy.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.databinding.BatchesListBinding
import co.valmera.app.databinding.LayoutBatchBinding
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.analytics.BatchAnalytics
import co.valmera.app.data.model.batchV2.BatchesListingModel.BatchNew
import co.valmera.app.data.model.batchV2.BatchesListingModel.TotalBatchesNew
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.batch.RefreshEvent
import com.survicate.surveys.Survicate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * viewModel and layoutBatchBinding are lateinit and are only set in onCreateView, so any method
 * that touches them needs the view to exist first. refreshBatches therefore checks both with
 * isInitialized, and setUserVisibleHint guards its access with a try.
 */
class BatchesListFragment : BaseFragment() {
    private lateinit var binding: BatchesListBinding
    private lateinit var viewModel: BatchesListViewModel
    private lateinit var layoutBatchBinding: LayoutBatchBinding
    /**
     * bindHelpVideos fills these two fields from viewModel.helpVideos, and the help-panel click
     * handlers read them. While a field is null, its panel stays hidden and a click on it does
     * nothing.
     */
    private var bottomHelpVideo: HelpVideoData? = null
    private var centerHelpVideo: HelpVideoData? = null

    private var listener: BatchesListListener? = null
    private var batchesAdapter: BatchesListAdapter? = null
    /**
     * Makes sure a guest with no content is sent to login automatically at most once per fragment
     * instance.
     */
    private var guestPromptShown = false
    /**
     * Server sort key. The code only ever assigns "createdAt" or "batchName". Every fetch sends
     * it, and any value other than "batchName" makes the label read "recently added".
     */
    private var sortBy: String = "createdAt"
    private var sortMenu: PopupMenu? = null
    /**
     * Holds the bus subscription so onDestroy can dispose it.
     */
    private var eventSubscription: Disposable? = null
    /**
     * Carries raw query text into the debounced search chain built in setupSearch.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposables: CompositeDisposable? = null
    /**
     * Passed as the tab argument to openBatchDetails. When it is empty, no tab extra is added to
     * the intent.
     */
    private var batchCode: String? = null
    /**
     * Holds the last non-null total sent by the server and is forwarded to CreateBatchActivity. It
     * stays 0 until a load reports a count.
     */
    private var totalBatchesCount: Int = 0

    /**
     * Injection runs before the ViewModelProvider call that reads vmFactory. The view model is
     * scoped to this fragment, so it survives view recreation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BatchesListBinding.inflate(inflater, container, false)
        layoutBatchBinding = binding.layoutBatch

        val view = binding.root
        initInjection(view)
        viewModel = ViewModelProvider(this, vmFactory)[BatchesListViewModel::class.java]
        return view
    }

    /**
     * bindViews takes a ViewGroup, so the root view is cast before it is passed on.
     */
    private fun initInjection(view: View) {
        getActivityComponent().inject(this)
        bindViews(view as ViewGroup)
    }

    override fun setupList(view: View) {
        // Guests get no list, search, sort, refresh or initial fetch here. Their content check is
        // started from setUserVisibleHint, and its result arrives through the observer registered
        // below.
        if (viewModel.isGuest) {
            // Setup UI for guest users
            layoutBatchBinding.emptyText.visibility = View.GONE
            layoutBatchBinding.hintText.visibility = View.GONE
            layoutBatchBinding.sortButton.visibility = View.GONE
            layoutBatchBinding.loadingView.visibility = View.GONE
            binding.swipeRefresh.isEnabled = false

            // Set sign up button click listener
            with(layoutBatchBinding.signUpButton) {
                visibility = View.VISIBLE
                setOnClickListener { onSignUpClick(it) }
            }
            observeViewModel()
        } else {
            // Setup UI for authenticated users
            layoutBatchBinding.emptyText.text = "Add your first batch"

            // Setup RecyclerView
            layoutBatchBinding.batchesRecycler.layoutManager = LinearLayoutManager(requireContext())
            // The adapter starts with an empty list and receives each page through updateBatches.
            batchesAdapter = BatchesListAdapter(requireContext(), ArrayList())

            // Set batch click listener
            batchesAdapter?.setBatchClickListener(object : BatchesListAdapter.BatchClickListener {
                // The tap is recorded twice, once through BatchAnalytics via logEvent and once
                // through AnalyticsTracker. The tap then opens the students tab when isAddStudents
                // is true, and otherwise opens the tab held in batchCode.
                override fun onBatchAction(item: BatchNew, isAddStudents: Boolean) {
                    logEvent("Batch click", item.batchId, item.batchCode)
                    // Tracking is wrapped in try so that a tracking failure is reported but never
                    // stops the navigation that follows.
                    try {
                        val params = HashMap<String?, Any?>().apply {
                            put("batchId", item.batchId)
                            put("batchCode", item.batchCode)
                            put("batchName", item.name)
                        }
                        AnalyticsTracker.trackEvent(requireContext(), params)
                    } catch (e: Exception) {
                        ErrorLogger.report(e)
                    }

                    if (isAddStudents) {
                        openBatchDetails(item, StudentsFragment.TAG, false)
                    } else {
                        openBatchDetails(item, batchCode, false)
                    }

                }

                // Both branches pass the same tab. Only the join-dialog flag differs: true for a
                // non-batch learner, false otherwise.
                override fun onAskToJoinClicked(item: BatchNew, isNonBatchLearner: Boolean) {
                    try {
                        val params = HashMap<String?, Any?>().apply {
                            put("batchId", item.batchId)
                            put("batchCode", item.batchCode)
                            put("batchName", item.name)
                        }
                        AnalyticsTracker.trackEvent(requireContext(), params)
                    } catch (e: Exception) {
                        ErrorLogger.report(e)
                    }
                    if (isNonBatchLearner) {
                        openBatchDetails(item, batchCode, true)
                    } else {
                        openBatchDetails(item, batchCode, false)
                    }
                }
            })

            // Set adapter to RecyclerView
            layoutBatchBinding.batchesRecycler.adapter = batchesAdapter

            // Set scroll listener for pagination
            layoutBatchBinding.batchesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Fires on every scroll step, so the isLoading and getHasMore checks are what keep
                // one page from being requested many times over.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = recyclerView.adapter?.itemCount

                    // Loads more once the last row is on screen. For example, with 20 rows the
                    // last visible index is 19, and 19 + 1 == 20 triggers it. The call passes
                    // false for refresh so the new page is added to the list, along with the
                    // current query and sort. totalItemCount is null when no adapter is set.
                    if (totalItemCount != null && visibleItemCount + 1 == totalItemCount) {
                        if (!viewModel.isLoading() && viewModel.getHasMore()) {
                            viewModel.fetchBatches(
                                false,
                                layoutBatchBinding.searchView.query.toString(),
                                sortBy,
                                0
                            )
                        }
                    }
                }
            })

            // Set refresh listener
            binding.swipeRefresh.setOnRefreshListener { onPullRefresh() }

            // Setup search functionality
            setupSearch()

            // Setup sort menu
            setupSortMenu()

            // Bind help videos
            bindHelpVideos()

            // Observe ViewModel LiveData
            observeViewModel()

            // Initial data load
            if (toPerformApiWork && !isDataLoaded()) {
                refreshBatches()
            }

            // Set sort button click listener
            layoutBatchBinding.sortButton.setOnClickListener { onSortMenuClick(it) }

            // Log screen visit
            logEvent("Batch Listing landing screen", null, null)

            // Subscribe to RxBus events
            subscribeToEvents()
        }
    }

    /**
     * Logs the tap, then opens the login/registration deeplink.
     */
    private fun onSignUpClick(view: View) {
        logEvent("Sign up button click", null, null)
        openLoginRegistration()
    }

    /**
     * Reloads from the first page (refresh true), keeping the current search text and sort order.
     */
    private fun onPullRefresh() {
        if (isLoading()) return

        // The label names the current order, which sortBy keeps for the request.
        layoutBatchBinding.sortLabel.setText(if (sortBy == "batchName") R.string.sort_by_batch_name else R.string.sort_by_recently_added)

        // Expand search if a query is pending
        if (!TextUtils.isEmpty(layoutBatchBinding.searchView.query) &&
            layoutBatchBinding.searchView.isIconified) {
            layoutBatchBinding.tvSearch.visibility = View.GONE
            layoutBatchBinding.searchView.isIconified = false
        }

        viewModel.fetchBatches(true, layoutBatchBinding.searchView.query.toString(), sortBy, 0)
    }

    private fun onSortMenuClick(view: View) {
        sortMenu?.show()
    }

    /**
     * Opens the bottom help video only after bindHelpVideos has found one.
     */
    private fun onBottomHelpClick(view: View) {
        bottomHelpVideo?.let { DeeplinkNavigator.openHelpVideo(requireContext(), it) }
    }

    private fun onCenterHelpClick(view: View) {
        centerHelpVideo?.let { DeeplinkNavigator.openHelpVideo(requireContext(), it) }
    }

    /**
     * If helpVideos is null, the method changes nothing, and both panels keep their layout
     * visibility. When several videos share a type, the last one in the list wins. Click listeners
     * are attached even to hidden panels.
     */
    private fun bindHelpVideos() {
        val helpVideos = viewModel.helpVideos
        if (helpVideos != null) {
            helpVideos.forEach { video ->
                if (video != null) {
                    if (video.type == AppConstants.HelpVideoType.HOME_BOTTOM.value) {
                        bottomHelpVideo = video
                    }
                    if (video.type == AppConstants.HelpVideoType.HOME_CENTER.value) {
                        centerHelpVideo = video
                    }
                }
            }

            // A panel shows only when a matching video exists and the view model's help-video
            // switch is on. The button takes its text from that video.
            val bottomEnabled = bottomHelpVideo != null && viewModel.isHelpVideoEnabled
            layoutBatchBinding.bottomHelp.root.visibility = ViewUtils.visibilityOf(bottomEnabled)
            if (bottomEnabled) {
                layoutBatchBinding.bottomHelp.helpButton.text = bottomHelpVideo?.buttonText
            }

            val centerEnabled = centerHelpVideo != null && viewModel.isHelpVideoEnabled
            layoutBatchBinding.centerHelp.root.visibility = ViewUtils.visibilityOf(centerEnabled)
            if (centerEnabled) {
                layoutBatchBinding.centerHelp.helpButton.text = centerHelpVideo?.buttonText
            }

            layoutBatchBinding.bottomHelp.root.setOnClickListener { onBottomHelpClick(it) }
            layoutBatchBinding.centerHelp.root.setOnClickListener { onCenterHelpClick(it) }
        }
    }

    /**
     * Called by the base class, by bus events, and possibly before onCreateView, hence the
     * isInitialized checks. The fetch always sends an empty keyword, whatever text the SearchView
     * still holds.
     */
    override fun refreshBatches() {
        // Tells the Survicate survey SDK which screen key is active, so screen-targeted surveys
        // can trigger.
        Survicate.enterScreen("SCREEN_BATCH_DETAILS")

        if (::layoutBatchBinding.isInitialized) {
            if (sortBy == "batchName") {
                layoutBatchBinding.sortLabel.setText(R.string.sort_by_batch_name)
            } else {
                layoutBatchBinding.sortLabel.setText(R.string.sort_by_recently_added)
            }
        }

        if (::viewModel.isInitialized) {
            // Passes refresh true so the list is replaced rather than appended. setLoadingState
            // comes from BaseFragment.
            viewModel.fetchBatches(true, "", sortBy, 0)
            setLoadingState(true)
        }
    }

    /**
     * Receives every object posted on the application's bus. onEventReceived filters them by type.
     */
    private fun subscribeToEvents() {
        // Only the bus subscription is kept, and disposed in onDestroy.
        eventSubscription = (requireActivity().applicationContext as ValmeraApplication).rxBus
            .toObservable()
            .subscribe { onEventReceived(it) }
    }
    /**
     * Only RefreshEvent has an effect; every other event type is ignored.
     */
    private fun onEventReceived(event: Any?) {
        if (event is RefreshEvent) refreshBatches()
    }
    private fun setupSearch() {
        // Paints the SearchView's search plate white.
        layoutBatchBinding.searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(resources.getColor(R.color.white))
        layoutBatchBinding.searchIconButton.setOnClickListener { onSearchIconClick(it) }

        // Setup search debouncing
        searchSubject = PublishSubject.create<String>()
        searchDisposables = CompositeDisposable()
        // Each keystroke restarts a 750 ms timer, and only text that stays unchanged that long
        // reaches onSearchTextChanged on the main thread. For example, typing "ma" then "mat" 300
        // ms later sends a single fetch for "mat". Errors go to logSearchError.
        searchDisposables?.add(
            searchSubject!!.debounce(750L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ keyword: String -> onSearchTextChanged(keyword) }, { throwable: Throwable ->
                    logSearchError(
                        throwable
                    )
                }))

        // Set search listeners
        layoutBatchBinding.searchView.setOnCloseListener { onSearchClosed() }
        layoutBatchBinding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Every text change, including clearing the field, goes into the subject. Returning
            // true marks the change as handled.
            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }

            // Returning false leaves submit to SearchView's default handling. Fetches come only
            // from the debounced text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
        layoutBatchBinding.searchView.setOnSearchClickListener { onSearchOpened(it) }
        layoutBatchBinding.searchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
            onSearchFocusChanged(view, hasFocus)
        }
    }

    private fun onSearchIconClick(view: View) {
        if (layoutBatchBinding.searchView.isIconified) {
            layoutBatchBinding.tvSearch.visibility = View.GONE
            layoutBatchBinding.searchView.isIconified = false
        }
    }

    /**
     * An empty keyword shows the hint and the "Add your first batch" message. Any other keyword
     * hides the hint and shows "No batch found" for an empty result. Either way, the list is
     * reloaded from the first page (refresh true) with the current sort.
     */
    private fun onSearchTextChanged(keyword: String) {
        layoutBatchBinding.hintText.visibility = ViewUtils.visibilityOf(TextUtils.isEmpty(keyword))

        if (!TextUtils.isEmpty(keyword)) {
            layoutBatchBinding.emptyText.text = "No batch found"
        } else {
            layoutBatchBinding.emptyText.text = "Add your first batch"
        }

        viewModel.fetchBatches(true, keyword, sortBy, 0)
    }

    /**
     * Only prints the stack trace; nothing is shown to the user.
     */
    private fun logSearchError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Returning false lets SearchView carry out its normal close after the label is restored.
     */
    private fun onSearchClosed(): Boolean {
        layoutBatchBinding.tvSearch.visibility = View.VISIBLE
        return false
    }

    private fun onSearchOpened(view: View) {
        layoutBatchBinding.tvSearch.visibility = View.GONE
    }

    /**
     * Collapses the SearchView only when it loses focus with no text, so a search the user has
     * typed stays open.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus && layoutBatchBinding.searchView.query.toString().isEmpty()) {
            layoutBatchBinding.searchView.onActionViewCollapsed()
            layoutBatchBinding.tvSearch.visibility = View.VISIBLE
        }
    }

    /**
     * -1 is the marker onBatchesLoaded sends when the server gives no count. It skips the text
     * update, and ViewUtils.isValidCount decides visibility. For example, 1 gives "1 BATCH" and 5
     * gives "5 BATCHES". Locale.ENGLISH keeps the digits Western.
     */
    private fun updateBatchCount(count: Int) {
        layoutBatchBinding.batchCountText.visibility = ViewUtils.visibilityOf(ViewUtils.isValidCount(count))

        if (count != -1) {
            if (count == 1) {
                layoutBatchBinding.batchCountText.text = String.format(Locale.ENGLISH, "%d BATCH", count)
            } else {
                layoutBatchBinding.batchCountText.text = String.format(Locale.ENGLISH, "%d BATCHES", count)
            }
        }
    }

    /**
     * The tab extra is added only when openTab is non-empty, while the join flag is always sent.
     * Request code 1011 is matched in onActivityResult.
     */
    private fun openBatchDetails(item: BatchNew?, openTab: String?, openJoinDialog: Boolean) {
        val intent = Intent(activity, BatchDetailsActivity::class.java).apply {
            putExtra("PARAM_BATCH_CODE", item?.batchCode)
            if (!TextUtils.isEmpty(openTab)) {
                putExtra("param_open_tab", openTab)
            }
            putExtra("PARAM_OPEN_TAB_JOIN", openJoinDialog)
        }
        startActivityForResult(intent, 1011)
    }

    /**
     * Each time a guest sees this page, it asks the view model to check for content. The result
     * reaches setGuestBannerVisible through getHasContentLiveData. The try covers calls made
     * before viewModel is set, since the hint can change before onCreateView.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            try {
                if (viewModel.isGuest) {
                    viewModel.checkFolderContent()
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * The banner and the material button are shown or hidden together. With no content, the login
     * screen is opened once, guarded by guestPromptShown.
     */
    private fun setGuestBannerVisible(hasContent: Boolean) {
        with(layoutBatchBinding) {
            guestBanner.visibility = ViewUtils.visibilityOf(hasContent)
            materialButton.visibility = ViewUtils.visibilityOf(hasContent)

            if (hasContent) {
                materialButton.setOnClickListener { onMaterialClick(it) }
            } else if (!guestPromptShown) {
                // If no content, prompt login
                guestPromptShown = true
                openLoginRegistration()
            }
        }
    }

    /**
     * Opens the material screen through a deeplink, using the guest role.
     */
    private fun onMaterialClick(view: View) {
        val deeplink = DeeplinkModel().apply {
            screen = "SCREEN_MATERIAL"
        }
        DeeplinkNavigator.openDeeplink(requireContext(), deeplink, AppConstants.UserRole.GUEST.value)
    }

    override fun showLoading() {
        // The swipe-refresh spinner serves as the loading indicator for both the batch list and
        // guest content loads.
        binding.swipeRefresh.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefresh.isRefreshing = false
    }

    override fun isLoading(): Boolean {
        return !binding.swipeRefresh.isRefreshing
    }

    /**
     * The popup is anchored to the sort button and filled from menu_batches_sort. It is shown by
     * onSortMenuClick.
     */
    private fun setupSortMenu() {
        sortMenu = PopupMenu(activity, layoutBatchBinding.sortButton)
        sortMenu?.menuInflater?.inflate(R.menu.menu_batches_sort, sortMenu?.menu)
        sortMenu?.setOnMenuItemClickListener { onSortOptionSelected(it) }
    }

    /**
     * Picking the current order only resets the label. Picking a new order stores it in sortBy and
     * reloads from the first page with the current query. Returning true consumes the click; an
     * unknown item returns false.
     */
    private fun onSortOptionSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sort_option_recently_added -> {
                layoutBatchBinding.sortLabel.setText(R.string.sort_by_recently_added)
                if (sortBy != "createdAt") {
                    sortBy = "createdAt"
                    viewModel.fetchBatches(
                        true,
                        layoutBatchBinding.searchView.query.toString(),
                        sortBy,
                        0
                    )
                }
                return true
            }
            R.id.sort_option_batch_name -> {
                layoutBatchBinding.sortLabel.setText(R.string.sort_by_batch_name)
                if (sortBy != "batchName") {
                    sortBy = "batchName"
                    viewModel.fetchBatches(
                        true,
                        layoutBatchBinding.searchView.query.toString(),
                        sortBy,
                        0
                    )
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * A null count keeps the previous totalBatchesCount but hides the count label through -1. A
     * null batch list leaves the adapter untouched. The empty state is shown when the adapter
     * holds zero rows after the update.
     */
    private fun onBatchesLoaded(totalBatches: TotalBatchesNew, isRefresh: Boolean) {
        val count: Int? = totalBatches.totalBatchesCount
        if (count != null) {
            totalBatchesCount = count
        }

        val batches = totalBatches.batchList
        if (batches != null) {
            batchesAdapter?.updateBatches(batches, isRefresh)
        }

        if (count != null) {
            updateBatchCount(count)
        } else {
            updateBatchCount(-1)
        }

        layoutBatchBinding.emptyState.visibility = ViewUtils.visibilityOf(ViewUtils.isEqualTo(batchesAdapter?.itemCount, 0))

        val adapter = batchesAdapter
        if (adapter != null) {
            // The list's view shows only while it has rows; otherwise the empty state stands in
            // for it.
            layoutBatchBinding.loadingView.visibility = ViewUtils.visibilityOf(adapter.itemCount > 0)
        }
    }

    /**
     * Called from outside the fragment. When canAddBatch is false, nothing happens. Non-pro users
     * get the upgrade dialog instead of the create screen, and a created batch returns through
     * request code 1231.
     */
    fun onAddBatchClick() {
        if (viewModel.canAddBatch) {
            if (viewModel.isProUser) {
                AppConstants.logEvent(context, "Batch add icon click")
                val intent = Intent(activity, CreateBatchActivity::class.java).apply {
                    putExtra("TOTAL_BATCH_COUNT", totalBatchesCount)
                }
                startActivityForResult(intent, 1231)
            } else {
                UpgradeProTutorFragment().show(childFragmentManager, UpgradeProTutorFragment.TAG)
            }
        }
    }

    /**
     * Both observers use the fragment itself as lifecycle owner, and each routes Resource states
     * to its own handler.
     */
    private fun observeViewModel() {
        viewModel.getBatchesLiveData().observe(this) { resource ->
            onBatchesState(resource)
        }
        viewModel.getHasContentLiveData().observe(this) {resource ->
            onGuestBannerState(resource)
        }
    }

    /**
     * A success whose pair holds a null list model or a null refresh flag only hides the spinner.
     * An error hides the spinner and passes the error's localized message to onError.
     */
    private fun onBatchesState(resource: Resource<Pair<TotalBatchesNew?, Boolean?>> ){
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                resource.data?.let { data ->
                    data.first?.let { totalBatches ->
                        data.second?.let { isRefresh ->
                            onBatchesLoaded(totalBatches, isRefresh)
                        }
                        return
                    }
                }
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                onError(resource.error?.localizedMessage)
            }
        }
    }

    /**
     * Same state handling as onBatchesState, but for the guest content check. A null result only
     * hides the spinner.
     */
    private fun onGuestBannerState(resource: Resource<Boolean>){
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                resource.data?.let { hasContent ->
                    setGuestBannerVisible(hasContent)
                    return
                }
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                onError(resource.error?.localizedMessage)
            }
        }
    }

    /**
     * An empty key sends nothing, and a null id or code is left out of the params. Exceptions,
     * such as requireContext failing after detach, are reported rather than thrown.
     */
    private fun logEvent(key: String, batchId: Int?, batchCode: String?) {
        try {
            if (key != "") {
                val params: HashMap<String, Any?> = HashMap()
                params["ACTION"] = key
                if (batchId != null) {
                    params["batchId"] = batchId
                }
                if (batchCode != null) {
                    params["batchCode"] = batchCode
                }
                BatchAnalytics.trackBatch(params, requireContext())
            }
        } catch (e: Exception) {
            ErrorLogger.report(e)
        }
    }

    /**
     * Both handled results do the same reset: collapse search, show the label, and reload
     * unfiltered from the first page. Request 1011 reacts only to result code 12322 from the
     * details screen, and request 1231 only to RESULT_OK from the create screen. Other request
     * codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1011 -> {
                if (resultCode == 12322) {
                    layoutBatchBinding.tvSearch.visibility = View.VISIBLE
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    viewModel.fetchBatches(true, "", sortBy, 0)
                }
            }
            1231 -> {
                if (resultCode == Activity.RESULT_OK) {
                    layoutBatchBinding.tvSearch.visibility = View.VISIBLE
                    layoutBatchBinding.searchView.onActionViewCollapsed()
                    viewModel.fetchBatches(true, "", sortBy, 0)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement BatchesListListener or attach throws;
        // Without TO_PERFORM_API_WORK, toPerformApiWork keeps its default.
        if (context is BatchesListListener) {
            listener = context
            arguments?.let {
                toPerformApiWork = it.getBoolean("TO_PERFORM_API_WORK", toPerformApiWork)
            }
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Disposes the search chain and the bus subscription before completing the subject, then drops
     * the listener before the base class's teardown.
     */
    override fun onDestroy() {
        searchDisposables?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        eventSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        searchSubject?.onComplete()
        listener = null
        super.onDestroy()
    }

    /**
     * Opens login/registration through a deeplink with the guest role, passing "level_0" as
     * paramOne.
     */
    private fun openLoginRegistration() {
        val deeplink = DeeplinkModel().apply {
            screen = "UTIL_LOGIN_REGISTRATION"
            paramOne = "level_0"
        }
        DeeplinkNavigator.openDeeplink(requireContext(), deeplink, AppConstants.UserRole.GUEST.value)
    }

    fun onSetupComplete() {}

    /**
     * Declares no members. onAttach uses it only as a type check on the host context.
     */
    interface BatchesListListener

    companion object {
        /**
         * Stores the batch code and tab in the arguments. TO_PERFORM_API_WORK is not set, so
         * onAttach keeps toPerformApiWork at its default.
         */
        fun newInstance(batchCode: String?, openTab: String?): BatchesListFragment {
            val args = Bundle().apply {
                putString("param_batch_code", batchCode)
                putString("param_open_tab", openTab)
            }
            return BatchesListFragment().apply { arguments = args }
        }

        /**
         * Same as newInstance, but also sets TO_PERFORM_API_WORK. onAttach copies it into
         * toPerformApiWork, which controls the first fetch in setupList.
         */
        fun newInstanceWithWork(
            batchCode: String?,
            openTab: String?,
            performApiWork: Boolean
        ): BatchesListFragment {
            val args = Bundle().apply {
                putString("param_batch_code", batchCode)
                putString("param_open_tab", openTab)
                putBoolean("TO_PERFORM_API_WORK", performApiWork)
            }
            return BatchesListFragment().apply { arguments = args }
        }
    }
}
