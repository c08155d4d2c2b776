/*
 * Loads the data for a screen built from dynamic cards: fetchHomeCards gets the list of cards, and
 * one fetch method per card type gets that card's own payload and hands it to the view together
 * with the card's position. Every request body comes from buildQueryRequest, which pairs a query
 * string with auth variables read from dataManager. Each request runs on schedulerProvider.io(),
 * reports on schedulerProvider.ui(), and its subscription is added to compositeDisposable. When a
 * card request fails, its error handler packs query, cacheKey and position into a Bundle and
 * passes it to handleError with a tag; onRetry hands that Bundle and tag to handleRetry, whose
 * when sends the tag back to the fetch method that failed. The Bundle keys written in the error
 * handlers must match the keys handleRetry reads, and each method's tag must match its branch
 * there, or retries silently do nothing.
 */
package co.valmera.app.ui.common.dynamiccards

import android.os.Bundle

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.SafetyNetUtils
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import javax.inject.Inject

/**
 * Generic over the view type V so it can drive any DynamicCardsView. It declares no fields of its
 * own: it works through dataManager, schedulerProvider and compositeDisposable, which it passes to
 * BasePresenter, and through mvpView and isViewAttached, which every callback below consults
 * before touching the screen.
 */
class DynamicCardsPresenter<V : DynamicCardsView> @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DynamicCardsContract<V> {

    /**
     * Unlike the per-card fetches, this takes a non-null query, has no empty check and calls
     * showLoading before sending, so the view always enters the loading state; it leaves it
     * through hideLoading in either callback, provided the view is still attached when the
     * response arrives.
     */
    override fun fetchHomeCards(query: String) {
        mvpView.showLoading()
        // The Disposable returned by subscribe is added to compositeDisposable, so disposing or
        // clearing that composite cancels the request and neither callback runs afterwards.
        compositeDisposable.add(
            dataManager
                .postHomeCards(buildQueryRequest(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        if (!isViewAttached) return@subscribe
                        // Reached only while the view is attached; the early return above keeps a
                        // late response from calling into a view that is gone.
                        mvpView.hideLoading()
                        // A var is needed because it is assigned inside the let lambda. It stays
                        // null unless both response.data and its withAuth are non-null, so
                        // setCards is called on every attached success, receiving null when either
                        // link of that chain is missing.
                        var cardList : ArrayList<DynamicCardsModel>? = null
                        response.data?.withAuth?.let {
                            cardList = it.cards
                        }
                        // The list is passed as the server sent it; nothing here filters, sorts or
                        // copies the cards, and an empty list reaches the view unchanged.
                        mvpView.setCards(cardList)
                    },
                    { throwable ->
                        if (!isViewAttached) return@subscribe
                        mvpView.hideLoading()
                        // The home retry Bundle carries only FETCH_HOME_QUERY, which handleRetry
                        // reads back in its FETCH_HOME_CARDS_API branch; the tag literal below
                        // must match that branch exactly.
                        val bundle = Bundle()
                        bundle.putString("FETCH_HOME_QUERY", query)
                        // throwable as? RetrofitException yields null for any error that is not a
                        // RetrofitException, so handleError gets null in that case together with
                        // the Bundle and tag.
                        handleError(
                            throwable as? RetrofitException,
                            bundle,
                            "FETCH_HOME_CARDS_API"
                        )
                    })
        )
    }

    /**
     * Loads one banner carousel card for the slot at position. The request is sent only when both
     * query and cacheKey are non-null and non-empty; otherwise showUnavailable(position) runs at
     * once and no request is made. position is never sent to the server: it only travels back to
     * the view with the result and into the retry Bundle, which ties each asynchronous answer to
     * the card that asked for it whatever order answers arrive in.
     */
    override fun fetchBannerCarousel(query: String?, position: Int, cacheKey : String?) {
        // isNullOrEmpty carries a contract, so inside this branch query and cacheKey are
        // smart-cast to non-null String; for example query "q" with cacheKey null takes the else
        // branch.
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            // The per-card fetches do not call showLoading themselves, yet their callbacks call
            // hideLoading whenever the view is attached.
            compositeDisposable.add(
                    dataManager
                            .postBannerCarousel(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        // When response.data is null the elvis branch calls
                                        // showUnavailable(position) instead of filling the slot;
                                        // response.newPosition is passed to showCard as received,
                                        // after the requested position.
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        // QUERY, CACHE_KEY and POSITION are exactly the keys
                                        // handleRetry reads. For example fetchBannerCarousel("q",
                                        // 4, "k") failing stores {QUERY=q, CACHE_KEY=k,
                                        // POSITION=4} under tag BANNER_CAROUSEL.type, and a retry
                                        // calls fetchBannerCarousel("q", 4, "k") again.
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        // The tag is BANNER_CAROUSEL.type, and handleRetry matches
                                        // against the same constant; changing either side alone
                                        // leaves this card without a working retry.
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.BANNER_CAROUSEL.type
                                        )
                                    })
            )
        }
        else {
            // Missing input ends the same way as an empty or failed response: the slot at position
            // is marked unavailable and nothing is queued for retry.
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Same flow as fetchBannerCarousel, but the request goes to dataManager.postLiveClasses and
     * failures are tagged LIVE.type, which handleRetry routes back to this method.
     */
    override fun fetchLiveClasses(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            // cacheKey reaches postLiveClasses as its second argument, already smart-cast to
            // String by the guard above.
            compositeDisposable.add(
                    dataManager
                            .postLiveClasses(buildQueryRequest(query), cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        // When the view is detached by the time the failure
                                        // arrives, the handler returns before any Bundle is built,
                                        // so handleError never sees this failure and no retry is
                                        // offered for it.
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.LIVE.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the onboarding card through postOnboardingProcess and shows it with showCard; failures
     * are tagged ONBOARDING_PROGESS.type, the constant handleRetry maps back to this method.
     */
    override fun fetchOnboardingProcess(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postOnboardingProcess(buildQueryRequest(query), cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        // hideLoading runs before showCard or showUnavailable, so
                                        // the loading state ends before the slot changes.
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        // A new Bundle is created for every failure, so values
                                        // from an earlier failed call cannot carry over into this
                                        // retry.
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.ONBOARDING_PROGESS.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the carousel-events card from postCarouselEvents; failures are tagged
     * CAROUSEL_EVENTS.type.
     */
    override fun fetchCarouselEvents(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            // subscribe is given an error lambda as well as a success lambda, so any error, from
            // the network or from inside the chain, reaches that handler instead of being raised
            // as an unhandled Rx error.
            compositeDisposable.add(
                    dataManager
                            .postCarouselEvents(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.CAROUSEL_EVENTS.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the action carousel card from postActionCarousel; failures are tagged
     * ACTION_CAROUSEL.type.
     */
    override fun fetchActionCarousel(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            // subscribeOn moves the request work to schedulerProvider.io(), and observeOn delivers
            // both callbacks on schedulerProvider.ui(), which is why the callbacks can call
            // mvpView directly.
            compositeDisposable.add(
                    dataManager
                            .postActionCarousel(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.ACTION_CAROUSEL.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the stats card from postStats, tagged STATS.type on failure; fetchStatsTiles further
     * down is a separate card type with its own endpoint and tag.
     */
    override fun fetchStats(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            // Nothing here cancels an earlier request for the same position, so calling this twice
            // leaves two requests in flight and both results reach the view in the order they
            // arrive.
            compositeDisposable.add(
                    dataManager
                            .postStats(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        // A response whose data is null marks this slot
                                        // unavailable at position, the same outcome as a network
                                        // failure minus the retry Bundle.
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.STATS.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the empty-resource card from postEmptyResource; it uses the same guard, display and
     * retry path as the other cards, with tag EMPTY_RESOURCE.type.
     */
    override fun fetchEmptyResource(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postEmptyResource(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.EMPTY_RESOURCE.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the payment carousel card from postPaymentCarousel; failures are tagged
     * PAYMENT_CAROUSEL_CARDS.type.
     */
    override fun fetchPaymentCarousel(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postPaymentCarousel(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        // For example fetchPaymentCarousel("q", 2, "k") and
                                        // fetchPaymentCarousel("q", 5, "k") fail independently:
                                        // each builds its own Bundle, POSITION=2 and POSITION=5,
                                        // so each retry refills only its own slot.
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.PAYMENT_CAROUSEL_CARDS.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Shares the endpoint postCarouselCardsWithText with fetchCarouselCardsWithText3; the two
     * differ only in the tag passed to handleError, CAROUSEL_CARDS_WITH_TEXT_1.type here, so a
     * retry comes back to the variant that failed.
     */
    override fun fetchCarouselCardsWithText1(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postCarouselCardsWithText(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_1.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Sends the same request as fetchCarouselCardsWithText1; its CAROUSEL_CARDS_WITH_TEXT_3 tag is
     * the only thing that lets handleRetry call this method instead of the TEXT_1 one.
     */
    override fun fetchCarouselCardsWithText3(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postCarouselCardsWithText(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads a listing card from postListingWithoutFilter; failures are tagged
     * LISTING_WITHOUT_FILTER_SORT.type.
     */
    override fun fetchListingWithoutFilter(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postListingWithoutFilter(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the course image carousel description card from postCourseImageCarouselDescription;
     * failures are tagged COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type. fetchCourseImageCarouselNew
     * is a separate card with its own endpoint.
     */
    override fun fetchCourseImageCarouselDescription(query: String?, position: Int, cacheKey: String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postCourseImageCarouselDescription(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the focus content card from postFocusContent, tagged FOCUS_CONTENT.type on failure.
     */
    override fun fetchFocusContent(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postFocusContent(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                // The error lambda here uses the implicit it for the throwable;
                                // the steps match the handlers that name it throwable.
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle,
                                        AppConstants.CardType2.FOCUS_CONTENT.type
                                )
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the share card from postShare and shows it with showCard under tag SHARE.type;
     * fetchShareAppNew is a different card that uses showShareAppNew.
     */
    override fun fetchShare(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postShare(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.SHARE.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the fixed card from postFixed; failures are tagged FIXED.type, passed on the
     * single-line handleError call below.
     */
    override fun fetchFixed(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postFixed(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                // showCard receives three values in order: the payload, the
                                // position this call was given, and newPosition from the response.
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(it as? RetrofitException, bundle, AppConstants.CardType2.FIXED.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the continue card from postContinue; failures are tagged CONTINUE.type.
     */
    override fun fetchContinue(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postContinue(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                // This check sits in the error lambda, so returning here only
                                // leaves the lambda; the subscription still ends, since an Rx
                                // error is terminal.
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle,
                                        AppConstants.CardType2.CONTINUE.type
                                )
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the course listing card from postCourseListing; failures are tagged
     * COURSE_LISTING_FILTER_SORT_1.type, the constant handleRetry checks for this method.
     */
    override fun fetchCourseListing(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postCourseListing(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            }, { throwable ->
                        mvpView.showUnavailable(position)
                        if (!isViewAttached) return@subscribe
                        mvpView.hideLoading()
                        val bundle = Bundle()
                        bundle.putString("QUERY", query)
                        bundle.putString("CACHE_KEY", cacheKey)
                        bundle.putInt("POSITION", position)
                        handleError(
                                throwable as? RetrofitException,
                                bundle,
                                AppConstants.CardType2.COURSE_LISTING_FILTER_SORT_1.type)
                    }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the feedback star card from postFeedbackStar; failures are tagged FEEDBACK_STAR.type.
     * Submitting an answer goes through sendFeedback, not this method.
     */
    override fun fetchFeedbackStar(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postFeedbackStar(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle, AppConstants.CardType2.FEEDBACK_STAR.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * The method name and tag differ: it calls postCourseFeedback but reports failures as
     * FEEDBACK_CONTENT_RATING.type, and handleRetry maps that tag back here.
     */
    override fun fetchCourseFeedback(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postCourseFeedback(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle, AppConstants.CardType2.FEEDBACK_CONTENT_RATING.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the info card from postInfo; failures are tagged INFO_1.type.
     */
    override fun fetchInfo(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postInfo(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle, AppConstants.CardType2.INFO_1.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the staggered text card from postStaggeredText; failures are tagged
     * STAGGERED_TEXT.type.
     */
    override fun fetchStaggeredText(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postStaggeredText(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle, AppConstants.CardType2.STAGGERED_TEXT.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the text list card from postTextList; failures are tagged TEXT_LIST.type.
     */
    override fun fetchTextList(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postTextList(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ response ->
                        if (!isViewAttached) return@subscribe
                        mvpView.hideLoading()
                        response.data?.let {
                            mvpView.showCard(it, position,response.newPosition)
                        } ?: mvpView.showUnavailable(position)
                    }, {
                        // Failure with the view attached gives three view calls in order,
                        // showUnavailable, hideLoading, then whatever handleError does with the
                        // Bundle.
                        mvpView.showUnavailable(position)
                        if (!isViewAttached) return@subscribe
                        mvpView.hideLoading()
                        val bundle = Bundle()
                        bundle.putString("QUERY", query)
                        bundle.putString("CACHE_KEY", cacheKey)
                        bundle.putInt("POSITION", position)
                        handleError(
                                it as? RetrofitException, bundle, AppConstants.CardType2.TEXT_LIST.type
                        )
                    }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the web view card from postWebView; failures are tagged WEB_VIEW.type.
     */
    override fun fetchWebView(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postWebView(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle,
                                        AppConstants.CardType2.WEB_VIEW.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the card fetched by postEzCred; failures are tagged EZ_CREDIT.type, which handleRetry
     * maps back to this method.
     */
    override fun fetchEzCred(query: String?, position: Int, cacheKey : String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postEzCred(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle,
                                        AppConstants.CardType2.EZ_CREDIT.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the inline video card from postInlineVideo; failures are tagged JW_INLINE_LIST.type,
     * the constant handleRetry pairs with this method.
     */
    override fun fetchInlineVideo(query: String?, position: Int, cacheKey: String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postInlineVideo(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle,
                                        AppConstants.CardType2.JW_INLINE_LIST.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the games card from postGames; failures are tagged GAMES_LISTING.type.
     */
    override fun fetchGames(query: String?, position: Int, cacheKey: String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postGames(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle,
                                        AppConstants.CardType2.GAMES_LISTING.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Unlike the generic cards, a successful payload goes to showShareAppNew instead of showCard,
     * so the view receives this card's data through its own method; failures are tagged
     * SHARE_APP_NEW.type.
     */
    override fun fetchShareAppNew(query: String?, position: Int, cacheKey: String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postShareAppNew(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showShareAppNew(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.SHARE_APP_NEW.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Like fetchShareAppNew, success goes to a dedicated view method, showSimpleCtaHeading, rather
     * than showCard; failures are tagged SIMPLE_CTA_HEADING.type.
     */
    override fun fetchSimpleCtaHeading(query: String?, position: Int, cacheKey: String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postSimpleCtaHeading(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showSimpleCtaHeading(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.SIMPLE_CTA_HEADING.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the listing videos card from postListingVideos; failures are tagged
     * LISTING_VIDEOS.type.
     */
    override fun fetchListingVideos(query: String?, position: Int, cacheKey: String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(dataManager
                    .postListingVideos(buildQueryRequest(query),cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                            { response ->
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                response.data?.let {
                                    mvpView.showCard(it, position,response.newPosition)
                                } ?: mvpView.showUnavailable(position)
                            },
                            {
                                mvpView.showUnavailable(position)
                                if (!isViewAttached) return@subscribe
                                mvpView.hideLoading()
                                val bundle = Bundle()
                                bundle.putString("QUERY", query)
                                bundle.putString("CACHE_KEY", cacheKey)
                                bundle.putInt("POSITION", position)
                                handleError(
                                        it as? RetrofitException,
                                        bundle,
                                        AppConstants.CardType2.LISTING_VIDEOS.type)
                            }))
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the card from postCourseImageCarouselNew; failures are tagged
     * COURSE_IMAGE_CAROUSEL_NEW.type.
     */
    override fun fetchCourseImageCarouselNew(query: String?, position: Int, cacheKey: String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postCourseImageCarouselNew(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_NEW.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Loads the stats tiles card from postStatsTiles; failures are tagged STATS_TILES_CARD.type,
     * separate from STATS.type used by fetchStats.
     */
    override fun fetchStatsTiles(query: String?, position: Int, cacheKey: String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                    dataManager
                            .postStatsTiles(buildQueryRequest(query),cacheKey)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.ui())
                            .subscribe(
                                    { response ->
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        response.data?.let {
                                            mvpView.showCard(it, position,response.newPosition)
                                        } ?: mvpView.showUnavailable(position)
                                    },
                                    { throwable ->
                                        mvpView.showUnavailable(position)
                                        if (!isViewAttached) return@subscribe
                                        mvpView.hideLoading()
                                        val bundle = Bundle()
                                        bundle.putString("QUERY", query)
                                        bundle.putString("CACHE_KEY", cacheKey)
                                        bundle.putInt("POSITION", position)
                                        handleError(
                                                throwable as? RetrofitException,
                                                bundle,
                                                AppConstants.CardType2.STATS_TILES_CARD.type
                                        )
                                    })
            )
        }
        else {
            mvpView.showUnavailable(position)
        }
    }

    /**
     * Builds the variables object: token is always set from dataManager.accessToken, and studentId
     * is added only when isStudent() returns true, so a request for a non-student carries just
     * {"token":<accessToken>}.
     */
    private fun buildAuthParams(): JsonObject {
        val authParams = JsonObject()
        authParams.addProperty("token", dataManager.accessToken)
        if (isStudent()) {
            // toString() puts studentId into the JSON as a string, whatever its type in
            // dataManager.
            authParams.addProperty("studentId", dataManager.studentId.toString())
        }
        return authParams
    }

    /**
     * Builds the request body as {"query": <query>, "variables": {...auth params...}}. For
     * example, query "q1" for a student gives
     * {"query":"q1","variables":{"token":<accessToken>,"studentId":<studentId>}}. Every fetch in this
     * presenter sends this exact shape.
     */
    private fun buildQueryRequest(query : String?): JsonObject {
        val  queryParams = JsonObject()
        // Gson stores a null query as JSON null, which can happen from sendFeedback since it
        // passes its query without a check.
        queryParams.addProperty("query",query)
        System.out.println(" --  11 query getting hit $queryParams")
        // A fresh auth object is built for every request body, so the token is read from
        // dataManager each time rather than held here.
        queryParams.add("variables", buildAuthParams())
        return queryParams
    }

    /**
     * Replays a failed call from the Bundle and tag given to handleError; a null tag or null
     * extras ends the call with no request. The three card values are read before the when so each
     * card branch forwards them unchanged; for the home tag they are read but unused.
     */
    override fun handleRetry(extras: Bundle?, tag: String?) {
        tag ?: return
        extras ?: return
        // getString returns null when QUERY is absent, and that null then sends the card fetch
        // down its else branch, marking the slot unavailable instead of sending a request.
        val query = extras.getString("QUERY")
        // getInt returns 0 when POSITION is absent, so a Bundle without it would target slot 0.
        val position = extras.getInt("POSITION")
        val cacheKey = extras.getString("CACHE_KEY")
        // Branches are tested top to bottom and the first match wins; a tag matching no branch
        // does nothing, since the when has no else. Each per-card fetch method has exactly one
        // branch below.
        when (tag) {
            "FETCH_HOME_CARDS_API" -> {
                // The home list uses its own key, FETCH_HOME_QUERY, written only by
                // fetchHomeCards's error handler, rather than QUERY.
                fetchHomeCards(extras.getString("FETCH_HOME_QUERY",""))
            }
            AppConstants.CardType2.TEXT_LIST.type -> fetchTextList(query, position,cacheKey)
            AppConstants.CardType2.STAGGERED_TEXT.type -> fetchStaggeredText(query,position,cacheKey)
            AppConstants.CardType2.INFO_1.type -> fetchInfo(query,position,cacheKey)
            // FEEDBACK_CONTENT_RATING goes to fetchCourseFeedback, whose name does not match the
            // tag.
            AppConstants.CardType2.FEEDBACK_CONTENT_RATING.type -> fetchCourseFeedback(query,position,cacheKey)
            AppConstants.CardType2.FEEDBACK_STAR.type -> fetchFeedbackStar(query,position,cacheKey)
            AppConstants.CardType2.COURSE_LISTING_FILTER_SORT_1.type -> fetchCourseListing(query,position,cacheKey)
            AppConstants.CardType2.CONTINUE.type -> fetchContinue(query,position,cacheKey)
            AppConstants.CardType2.FIXED.type -> fetchFixed(query,position,cacheKey)
            AppConstants.CardType2.SHARE.type -> fetchShare(query,position,cacheKey)
            AppConstants.CardType2.FOCUS_CONTENT.type -> fetchFocusContent(query, position,cacheKey)
            AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type -> fetchCourseImageCarouselDescription(query,position,cacheKey)
            AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT.type -> fetchListingWithoutFilter(query,position,cacheKey)
            // TEXT_3 and TEXT_1 go to two methods that call the same endpoint; only the tag tells
            // them apart.
            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_3.type -> fetchCarouselCardsWithText3(query, position,cacheKey)
            AppConstants.CardType2.CAROUSEL_CARDS_WITH_TEXT_1.type -> fetchCarouselCardsWithText1(query, position,cacheKey)
            AppConstants.CardType2.PAYMENT_CAROUSEL_CARDS.type -> fetchPaymentCarousel(query,position,cacheKey)
            AppConstants.CardType2.EMPTY_RESOURCE.type -> fetchEmptyResource(query,position,cacheKey)
            AppConstants.CardType2.STATS.type -> fetchStats(query,position,cacheKey)
            AppConstants.CardType2.ACTION_CAROUSEL.type -> fetchActionCarousel(query,position,cacheKey)
            AppConstants.CardType2.CAROUSEL_EVENTS.type -> fetchCarouselEvents(query,position,cacheKey)
            AppConstants.CardType2.BANNER_CAROUSEL.type -> fetchBannerCarousel(query,position,cacheKey)
            AppConstants.CardType2.WEB_VIEW.type -> fetchWebView(query,position,cacheKey)
            // EZ_CREDIT goes to fetchEzCred.
            AppConstants.CardType2.EZ_CREDIT.type -> fetchEzCred(query,position,cacheKey)
            AppConstants.CardType2.ONBOARDING_PROGESS.type -> fetchOnboardingProcess(query,position,cacheKey)
            AppConstants.CardType2.SHARE_APP_NEW.type -> fetchShareAppNew(query,position,cacheKey)
            AppConstants.CardType2.GAMES_LISTING.type -> fetchGames(query,position,cacheKey)
            AppConstants.CardType2.SIMPLE_CTA_HEADING.type -> fetchSimpleCtaHeading(query,position,cacheKey)
            AppConstants.CardType2.LISTING_VIDEOS.type -> fetchListingVideos(query,position,cacheKey)
            AppConstants.CardType2.COURSE_IMAGE_CAROUSEL_NEW.type -> fetchCourseImageCarouselNew(query,position,cacheKey)
            AppConstants.CardType2.STATS_TILES_CARD.type -> fetchStatsTiles(query,position,cacheKey)
            // LIVE goes to fetchLiveClasses and JW_INLINE_LIST to fetchInlineVideo, two more pairs
            // whose names differ.
            AppConstants.CardType2.LIVE.type -> fetchLiveClasses(query,position,cacheKey)
            AppConstants.CardType2.JW_INLINE_LIST.type -> fetchInlineVideo(query,position,cacheKey)
        }
    }

    /** A retry of a failed call (BasePresenter.retry) replays it through handleRetry. */
    override fun onRetry(bundle: Bundle?, apiTag: String?) = handleRetry(bundle, apiTag)

    /**
     * Returns dataManager.loginCount.
     */
    override fun getLoginCount(): Int {
        return dataManager.loginCount
    }

    /**
     * Uses the same request body as the cards but has no position: when query or cacheKey is null
     * or empty nothing happens at all, and no view slot or loading state is touched.
     */
    override fun fetchSafetyNet(query: String?, cacheKey: String?) {
        if (!query.isNullOrEmpty() && !cacheKey.isNullOrEmpty()) {
            compositeDisposable.add(
                dataManager
                    .postSafetyNet(buildQueryRequest(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response ->
                            if (!isViewAttached) return@subscribe
                            mvpView.hideLoading()
                            // On a non-null payload the data is first stored in
                            // ValmeraApplication.instance().safetyNetResponse and then passed,
                            // with its apiKey and nonce, to SafetyNetUtils.verifyAttestation; a
                            // null payload only ends loading.
                            response.data?.let { safetyNetData ->
                                ValmeraApplication.instance().safetyNetResponse = safetyNetData
                                SafetyNetUtils.verifyAttestation(dataManager, safetyNetData.apiKey ?: "", safetyNetData.nonce ?: "")
                            }
                        },
                        { throwable ->
                            if (!isViewAttached) return@subscribe
                        })
            )
        }
    }


    /** The card's query request with the answer (rating and/or text) added. */
    override fun sendFeedback(query: String?, cacheKey: String?, model: co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel) {
        // Sends the answer whatever the view's state; the success callback is empty, so nothing on
        // screen changes when it succeeds.
        val body = buildQueryRequest(query)
        // The answer object holds model.rating under rating and model.answer under text, giving
        // {"query":…,"variables":{…},"answer":{"rating":<model.rating>,"text":<model.answer>}}.
        body.add("answer", JsonObject().apply { addProperty("rating", model.rating); addProperty("text", model.answer) })
        // Failures go to handleError with an empty Bundle and tag SEND_FEEDBACK; that Bundle holds
        // no query, cacheKey or model for handleRetry to rebuild the call from.
        compositeDisposable.add(
            dataManager.postFeedbackAnswer(body, cacheKey ?: "")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ }, { throwable -> handleError(throwable as? RetrofitException, Bundle(), "SEND_FEEDBACK") })
        )
    }
}
