/*
 * Shows a scrolling list of server-defined cards for one tab query, with an optional search bar
 * that opens the store listing and an optional fixed footer. Arguments are read in onAttach, the
 * view is bound, injected and attached to the presenter in onCreateView, and setupView wires
 * search, footer, pull-to-refresh and the event bus. The presenter delivers the card list through
 * setCards; when loadCardData is called for a row, it picks a presenter handler by that row's card
 * type, and the presenter answers through a showCard overload or updateCardError. The fragment and
 * its adapter share one dynamicCardsModels list, so every answer writes its row by index into the
 * list the adapter reads before that row is redrawn.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.dynamiccards.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.dynamiccards.Continue.ContinueLearningModel
import co.valmera.app.data.model.dynamiccards.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel
import co.valmera.app.data.model.dynamiccards.TextList.TextListModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.data.model.dynamiccards.inlineVideo.InlineVideoModel
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel
import co.valmera.app.data.model.dynamiccards.liveClasses.LiveClassesModel
import co.valmera.app.data.model.dynamiccards.onboarding.OnboardingModel
import co.valmera.app.data.model.dynamiccards.statsTilesCards.StatsTilesData
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.custom.CustomLinearLayoutManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.batch.BatchRefreshEvent
import co.valmera.app.utils.batch.BatchUpdateEvent
import co.valmera.app.utils.batch.SubscriberUpdateUtility

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_dynamic_cards.*

import javax.inject.Inject

/**
 * Implements DynamicCardsView so the presenter can push card data and loading state back here; the
 * presenter is attached in initFragment and detached in onDestroyView, and calls between those
 * points reach this instance.
 */
class DynamicCardsFragment : BaseFragment(), DynamicCardsView {

    /**
     * Filled by getActivityComponent()?.inject in initFragment, which runs before attachView; if
     * the component is null the field stays unset and the first access throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: DynamicCardsContract<DynamicCardsView>

    /**
     * Assigned only in setCards when it gets a non-null list. setupView calls setCards with an
     * empty list early so this field exists before any showCard, updateCardError or
     * notifyItemChanged posts a call on it.
     */
    private lateinit var dynamicCardsAdapter: DynamicCardsAdapter
    /**
     * Tab query from TAB_QUERY; while it is null both reloadCards and refreshCards do nothing.
     */
    private var query: String? = null
    private var fixedModel: FixedModel? = null
    private var tabCategoryId: String? = null
    /**
     * Compared with CardUserType.YES.value in setupView; any other value hides the search bar.
     */
    private var showSearch: Int = AppConstants.CardUserType.NO.value

    /**
     * Reset to an empty list in onCreateView and after each reloadCards fetch.
     */
    private var selectedPositions: ArrayList<Int> = arrayListOf()
    /**
     * The single list instance the adapter holds. setCards refills it in place and every showCard
     * writes a row by index, so a position is only meaningful against the list from the latest
     * setCards.
     */
    private var dynamicCardsModels: ArrayList<DynamicCardsModel> = arrayListOf()

    /**
     * Holds the event bus subscription. clear in onDestroyView leaves it usable for the next
     * setupView; dispose in onDestroy ends it for good.
     */
    private var compositeDisposable = CompositeDisposable()

    companion object Factory {
        // Packs every argument into the Bundle under the keys onAttach and setupView read back.
        // Example: newInstance("q", null, YES.value, "12") stores TAB_QUERY "q", a null
        // FIXED_MODEL, SHOW_SEARCH YES.value, TAB_CATEGORY_ID "12" and TO_REFRESH false.
        fun newInstance(
            query: String?,
            fixedModelParcelable: FixedModel?,
            showSearch: Int,
            tabCategoryId: String? = null,
            toRefresh: Boolean = false
        ): DynamicCardsFragment {
            val bundle = Bundle()
            bundle.putString("TAB_QUERY", query)
            bundle.putParcelable("FIXED_MODEL", fixedModelParcelable)
            bundle.putInt("SHOW_SEARCH", showSearch)
            bundle.putString("TAB_CATEGORY_ID", tabCategoryId)
            bundle.putBoolean("TO_REFRESH", toRefresh)
            val fragment = DynamicCardsFragment()
            fragment.arguments = bundle
            return fragment
        }

        // Writes neither SHOW_SEARCH nor TAB_CATEGORY_ID, so onAttach reads Bundle.getInt's
        // default of 0 for showSearch and a null category, which the search overlay then passes on
        // as paramTwo.
        fun newInstance(
            query: String?,
            fixedModelParcelable: FixedModel?,
            toRefresh: Boolean
        ): DynamicCardsFragment {
            val bundle = Bundle()
            bundle.putString("TAB_QUERY", query)
            bundle.putParcelable("FIXED_MODEL", fixedModelParcelable)
            bundle.putBoolean("TO_REFRESH", toRefresh)
            val fragment = DynamicCardsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_dynamic_cards, container, false)
        selectedPositions = arrayListOf()
        initFragment(view)
        return view
    }

    /**
     * Order matters: views are bound first, then the presenter is injected, then attached, and
     * only then is the RecyclerView set up. The root view is cast to ViewGroup, so the layout's
     * root must be one or this throws ClassCastException.
     */
    private fun initFragment(view: View) {
        unbinder = ButterKnife.bind(this, view)
        getActivityComponent()?.inject(this)
        presenter.attachView(this)
        setupRecyclerView(view as ViewGroup)
    }

    /**
     * onAttach runs before onCreateView in the fragment lifecycle, so query, showSearch,
     * tabCategoryId and fixedModel are all set before setupView reads them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        query = arguments?.getString("TAB_QUERY")
        tabCategoryId = arguments?.getString("TAB_CATEGORY_ID")
        // The fallback applies only when arguments itself is null; a Bundle without the key yields
        // 0 from getInt instead.
        showSearch = arguments?.getInt("SHOW_SEARCH")
            ?: AppConstants.CardUserType.NO.value
        fixedModel = arguments?.getParcelable("FIXED_MODEL")
    }

    /**
     * The search field is disabled and covered by an overlay button, so a tap opens the store
     * listing deeplink carrying tabCategoryId rather than letting the user type. The layout
     * manager is set before setCards installs the first adapter.
     */
    override fun setupView(view: View) {
        searchView.visibility =
            if (showSearch == AppConstants.CardUserType.YES.value) View.VISIBLE else View.GONE
        searchOverlayButton.visibility = View.VISIBLE
        et_search.isEnabled = false
        searchOverlayButton.setOnClickListener {
            val deeplinkModel = DeeplinkModel().apply {
                screen = "SCREEN_STORE_LISTING"
                paramTwo = tabCategoryId
            }
            // Nothing opens when the fragment is no longer attached, because context is then null.
            context?.let { context -> DeeplinkNavigator.openDeeplink(context, deeplinkModel, null) }
        }
        // The footer is only bound when a FixedModel was passed in the arguments; otherwise it
        // keeps its layout visibility.
        fixedModel?.let { bindFixedModel(it) }
        recyclerView.layoutManager = CustomLinearLayoutManager(requireActivity())
        // An empty list builds the adapter and scroll listener now, so rows can be notified before
        // the presenter's first list arrives.
        setCards(arrayListOf())
        // Pull-to-refresh goes through reloadCards, which does not call setLoadingState, because
        // the swipe spinner is already showing.
        swipe_refresh_layout.setOnRefreshListener {
            reloadCards()
        }
        // When the base class reports a pending refresh and isDataLoaded returns false, the cards
        // are fetched as soon as the view is ready.
        if (isPendingRefresh && !isDataLoaded()) {
            refreshCards()
        }

        // TO_REFRESH forces a fetch on each setupView; if the pending-refresh check above also
        // passed, fetchCards is called twice.
        if(arguments?.getBoolean("TO_REFRESH", false) == true) {
            refreshCards()
        }
        // The cast requires the running Application to be ValmeraApplication, otherwise
        // ClassCastException.
        val app = requireActivity().application as ValmeraApplication
        // Batch loaded, refreshed and subscriber update events all reload the cards. The
        // subscription is cleared in onDestroyView, so each view holds one, made here.
        compositeDisposable.add(
            app.rxBus.toObservable().subscribe({ obj ->
                when (obj) {
                    is BatchUpdateEvent -> {
                        reloadCards()
                    }

                    is SubscriberUpdateUtility -> {
                        reloadCards()
                    }

                    is BatchRefreshEvent -> {
                        reloadCards()
                    }

                    else -> {}
                }
            }, {
                // In RxJava an error ends the subscription, so after this handler runs no more bus
                // events reload the list until setupView subscribes again.
                ErrorLogger.log(Exception(it.message))
            })
        )
    }

    /**
     * Fetches without touching the loading state and clears selectedPositions; swipe refresh and
     * bus events use it. Nothing happens while query is null.
     */
    fun reloadCards() {
        if (query != null) {
            presenter.fetchCards(query!!)
            selectedPositions = arrayListOf()
        }
    }

    /**
     * Unlike reloadCards, also sets the loading state and leaves selectedPositions as they are;
     * nothing happens while query is null.
     */
    override fun refreshCards() {
        query?.let {
            presenter.fetchCards(it)
            setLoadingState(true)
        }
    }

    /**
     * The presenter is detached and the bus subscription cleared with the view, so neither touches
     * views that are gone; the next setupView subscribes again.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        compositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * The presenter's loading state is shown through the swipe-refresh spinner.
     */
    override fun showLoading() {
        swipe_refresh_layout.isRefreshing = true
    }

    override fun hideLoading() {
        swipe_refresh_layout.isRefreshing = false
    }

    /**
     * Reads the row at position and sends its query, position and cacheKey to the presenter
     * handler for its card type, so a later showCard or updateCardError can write back into the
     * same row. A type that matches no branch gets no call, and its row keeps whatever data it
     * already has.
     */
    override fun loadCardData(position: Int) {
        val model: DynamicCardsModel = this.dynamicCardsModels[position]
        // type may be null, in which case the name passed is null and getInstance's result alone
        // decides which branch, if any, runs.
        when (AppConstants.CardType2.getInstance(model.type?.name).value) {
            AppConstants.CardType2.ACTION_CAROUSEL.value -> {
                presenter.handleActionCarousel(model.query, position, model.cacheKey)
            }

            // Banner and content carousels share one handler; how their data differs is left to
            // the presenter.
            AppConstants.CardType2.BANNER_CAROUSEL.value,
            AppConstants.CardType2.CONTENT_CAROUSEL.value -> {
                presenter.handleCarousel(model.query, position, model.cacheKey)
            }

            // CAROUSEL_CARDS_WITH_TEXT_1 and _2 both go to handleCarouselWithText, while _3
            // further down uses handleCarouselWithTextAlt.
            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_1.value -> {
                presenter.handleCarouselWithText(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_2.value -> {
                presenter.handleCarouselWithText(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3.value -> {
                presenter.handleCarouselWithTextAlt(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.CAROUSEL_EVENTS.value -> {
                presenter.handleCarouselEvents(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.CONTINUE.value -> {
                presenter.handleContinue(model.query, position, model.cacheKey)
            }

            // This type and IMAGE_CAROUSEL_TITLE_TAG further down both go to handleImageCarousel.
            AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.value -> {
                presenter.handleImageCarousel(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.COURSE_LISTING_FILTER_SORT_1.value -> {
                presenter.handleCourseListing(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.EMPTY_RESOURCE.value -> {
                presenter.handleEmptyResource(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.FEEDBACK_CONTENT_RATING.value -> {
                presenter.handleFeedbackRating(model.query, position, model.cacheKey)
            }

            // All three feedback kinds share handleFeedback; FEEDBACK_CONTENT_RATING alone uses
            // handleFeedbackRating.
            AppConstants.CardType2.FEEDBACK_INPUT.value,
            AppConstants.CardType2.FEEDBACK_OPTIONS.value,
            AppConstants.CardType2.FEEDBACK_STAR.value -> {
                presenter.handleFeedback(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.FIXED.value -> {
                presenter.handleFixed(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.FOCUS_CONTENT.value -> {
                presenter.handleFocusContent(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.IMAGE_CAROUSEL_TITLE_TAG.value -> {
                presenter.handleImageCarousel(model.query, position, model.cacheKey)
            }

            // INFO_1 and INFO_2 share handleInfo.
            AppConstants.CardType2.INFO_1.value,
            AppConstants.CardType2.INFO_2.value -> {
                presenter.handleInfo(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT.value -> {
                presenter.handleListingWithoutFilter(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.PAYMENT_CAROUSEL_CARDS.value -> {
                presenter.handlePaymentCarousel(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.SHARE.value -> {
                presenter.handleShare(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.STAGGERED_TEXT.value -> {
                presenter.handleStaggeredText(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.TEXT_LIST.value -> {
                presenter.handleTextList(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.STATS.value -> {
                presenter.handleStats(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.WEB_VIEW.value -> {
                presenter.handleWebView(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.LIVE.value -> {
                presenter.handleLiveClasses(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.EZ_CREDIT.value -> {
                presenter.handleEzCredit(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.JW_INLINE_LIST.value -> {
                presenter.handleInlineVideo(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.ONBOARDING_PROGESS.value -> {
                presenter.handleOnboarding(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.SHARE_APP_NEW.value -> {
                presenter.handleShareApp(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.GAMES_LISTING.value -> {
                presenter.handleGames(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.SIMPLE_CTA_HEADING.value -> {
                presenter.handleSimpleCta(model.query, position, model.cacheKey)
            }

            AppConstants.CardType2.LISTING_VIDEOS.value -> {
                presenter.handleListingVideos(model.query, position, model.cacheKey)
            }
            // This type uses handleCourseImageCarousel, not the handleImageCarousel used by the
            // two image carousel tag types.
            AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_NEW.value -> {
                presenter.handleCourseImageCarousel(model.query, position, model.cacheKey)
            }
            AppConstants.CardType2.STATS_TILES_CARD.value -> {
                presenter.handleStatsTiles(model.query, position, model.cacheKey)
            }
        }
    }

    /**
     * When list is null only the clearing runs: no new adapter is built and the old adapter and
     * scroll listener stay in place over the now empty list.
     */
    override fun setCards(list: ArrayList<DynamicCardsModel>?) {
        // The list is cleared in place rather than replaced, because the adapter below is built
        // over this same instance and every showCard call writes into it by index.
        dynamicCardsModels.removeAll(dynamicCardsModels)
        // A safety net card is handed to the presenter and not shown in the list
        val safetyNetCard =
            list?.find { AppConstants.CardType2.SAFETY_NET_CARD.type == it.type?.name }
        // find returns the first match only, so a second safety net card would stay in the list.
        // remove changes the caller's list too, so the caller sees it without that card.
        if (safetyNetCard != null) {
            presenter.removeCard(safetyNetCard.query, safetyNetCard.cacheKey)
            list?.remove(safetyNetCard)
        }
        if (list != null) {
            dynamicCardsModels.addAll(list)
            // A new adapter is built on every call, over the shared list, and given this fragment
            // as its view and the presenter's current user type.
            dynamicCardsAdapter = DynamicCardsAdapter(
                requireContext(), dynamicCardsModels, activity?.window
            )
            dynamicCardsAdapter.setDynamicCardsView(this)
            dynamicCardsAdapter.setUserType(presenter.getUserType())
            recyclerView.adapter = dynamicCardsAdapter
            // Keeps up to list.size scrolled-off row views in RecyclerView's view cache, so
            // scrolling back to them reuses the bound view rather than binding again.
            recyclerView.setItemViewCacheSize(list.size)
            // This listener replaces the one an earlier setCards call added.
            recyclerView.clearOnScrollListeners()
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Pull-to-refresh is only enabled while the list is at its top
                    val topRowVerticalPosition =
                        if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(
                            0
                        ).top
                    swipe_refresh_layout.isEnabled = topRowVerticalPosition >= 0
                }
            })
        }
    }

    /**
     * Each showCard overload follows the same steps: wrap the data in DynamicCardData,
     * clear the loading flag, and set newPosition to the given value, or to position when it is
     * null, before redrawing that row.
     */
    override fun showCard(
        data: ContentCarouselModel,
        position: Int,
        newPosition: Int?
    ) {
        // position must index the current list or this throws IndexOutOfBoundsException. The row
        // object is changed in place, so the set below stores back the same object the get
        // returned.
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        // Example: position 4 with newPosition null stores 4; with newPosition 2 it stores 2.
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        // The redraw is posted rather than done here, so it runs after any current call stack and
        // layout pass.
        notifyCardChanged(position)
    }

    override fun showCard(
        data: InfoTwoModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(data: CarouselEventsModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: ActionCarouselModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: CarouselCardsWithTextModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: ContinueLearningModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: CarouselFeaturedCardModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: CourseListingCardModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    /**
     * CardResponseModel is the data type of several presenter handlers, so rows of different card
     * types can end up holding this same wrapper type.
     */
    override fun showCard(data: CardResponseModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: FeedbackModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: CourseFeedbackModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    /**
     * This fills a FIXED row in the list; the FixedModel from the arguments is drawn separately in
     * the footer by bindFixedModel.
     */
    override fun showCard(data: FixedModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: FocusContentModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: ListingWithoutFilterModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: PaymentCarouselCardModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    /**
     * The same data type also reaches rows through showShareAppNew and showSimpleCtaHeading, which
     * store it in the same way.
     */
    override fun showCard(data: ShareCardModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(data: StaggeredTextModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: TextListModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: WebViewModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: StatsCardModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: LiveClassesModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(
        data: OnboardingModel,
        position: Int,
        newPosition: Int?
    ) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    /**
     * The row's existing data is left as it was; only the loading and error flags and newPosition
     * change before the redraw.
     */
    override fun updateCardError(position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.isLoading = false
        model.hasError = true
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    /**
     * Posting through the RecyclerView moves the notify onto the UI thread's queue, after any
     * layout or scroll pass in progress, during which RecyclerView rejects adapter change
     * notifications.
     */
    private fun notifyCardChanged(position: Int) {
        recyclerView.post {
            dynamicCardsAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Does the same as notifyCardChanged, but is part of the view interface so code outside this
     * class can ask for a row redraw.
     */
    override fun notifyItemChanged(position: Int) {
        recyclerView.post {
            dynamicCardsAdapter.notifyItemChanged(position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the footer with heading, emblem and background. The image is hidden when imageUrl is
     * null or empty. The two hex strings are passed as the default colors for when the model gives
     * none.
     */
    private fun bindFixedModel(model: FixedModel) {
        ll_footer.visibility = View.VISIBLE
        tv_heading_text.text = model.heading
        // The synthetic view may be null when the layout has no such view, so the text is only set
        // if it exists.
        tv_emblem?.let { it.text = model.emblem?.text }
        if (model.imageUrl.isNullOrEmpty()) {
            img_footer.visibility = View.GONE
        } else {
            img_footer.visibility = View.VISIBLE
            ViewUtils.loadImage(img_footer, model.imageUrl, null)
        }
        ViewUtils.setTextColor(tv_emblem!!, model.emblem?.color, "#009AE0")
        ViewUtils.setBackgroundColor(fixed_content!!, model.bgColor, "#FFF8EC")
        // Each tap is tracked; the deeplink opens only when both the emblem and its deeplink are
        // non-null.
        tv_emblem?.setOnClickListener {
            // The click is tracked with no position because the footer is not a row in the list.
            CardsAnalytics.trackCardClick(
                requireContext(), RecyclerView.NO_POSITION, AppConstants.CardType2.FIXED.name,
                null, model.emblem?.deeplink
            )
            model.emblem?.let {
                it.deeplink?.let { deeplink -> DeeplinkNavigator.openDeeplink(requireContext(), deeplink, null) }
            }
        }
    }

    override fun showCard(data: EzCredCardModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(data: InlineVideoModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(data: GamesModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    /**
     * Same steps as showCard for ShareCardModel, kept under its own name so the presenter
     * can pick it.
     */
    override fun showShareAppNew(data: ShareCardModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    /**
     * Stores ShareCardModel data the same way as showShareAppNew; the method name is the only
     * thing that differs for the presenter.
     */
    override fun showSimpleCtaHeading(data: ShareCardModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(data: KycVideoModel, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    /**
     * CarouselCardNew data is stored through the same wrapper as every other overload; the adapter
     * decides how the row is drawn.
     */
    override fun showCard(data: CarouselCardNew, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun showCard(data: StatsTilesData, position: Int, newPosition: Int?) {
        val model = dynamicCardsModels[position]
        model.data = DynamicCardData(data)
        model.isLoading = false
        model.newPosition = newPosition ?: position
        dynamicCardsModels[position] = model
        notifyCardChanged(position)
    }

    override fun onDestroy() {
        // Dispose is skipped when it has already run; the event bus subscription made in setupView
        // was already cleared with the view.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Looks up the row's query and cacheKey by position and passes them with the feedback to the
     * presenter. The expression body returns whatever sendFeedback returns. position must index
     * the current list.
     */
    override fun submitFeedback(position: Int, model: FeedbackModel) =
        presenter.sendFeedback(dynamicCardsModels[position].query, dynamicCardsModels[position].cacheKey, model)
}
