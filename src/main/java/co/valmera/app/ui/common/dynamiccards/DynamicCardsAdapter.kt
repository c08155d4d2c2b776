/*
 * Adapts a shared list of card models into a RecyclerView of differently laid-out cards.
 * getItemViewType turns each model's type name into an int through CardType2.valueOfType.
 * createCardViewHolder turns that int back into a CardType2 and picks a layout and holder class
 * for it. bindCardViewHolder switches each holder between its error, loading and content views and
 * then binds the model. Several holders get optionsList itself or callbacks into this adapter;
 * those callbacks replace a position's data and ask dynamicCardsView to refresh that item, so
 * setDynamicCardsView should be called before any holders are created.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.recyclerview.widget.RecyclerView

import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardData
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.dynamiccards.webview.WebViewModel
import co.valmera.app.ui.common.dynamiccards2.AdvertisementCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.CarouselCardHolder
import co.valmera.app.ui.common.dynamiccards2.CarouselCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.CarouselFeaturedHolder
import co.valmera.app.ui.common.dynamiccards2.CarouselTextOneCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.CarouselTextThreeCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.CarouselTextTwoCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.CourseListingHolder
import co.valmera.app.ui.common.dynamiccards2.ContentCarouselHolder
import co.valmera.app.ui.common.dynamiccards2.ContentRatingFeedbackCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.ContinueLearningHolder
import co.valmera.app.ui.common.dynamiccards2.EmblemViewHolder
import co.valmera.app.ui.common.dynamiccards2.EnquiriesCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.EzCredCardHolder
import co.valmera.app.ui.common.dynamiccards2.FeedbackInputCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.FeedbackOptionsCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.FixedCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.FocusCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.GamesCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.HeadingCardHolder
import co.valmera.app.ui.common.dynamiccards2.InfoCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.InlineVideoViewHolder
import co.valmera.app.ui.common.dynamiccards2.KycVideoViewHolder
import co.valmera.app.ui.common.dynamiccards2.LiveClassesCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.MajorActionsCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.NoneCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.PaymentCarouselCardHolder
import co.valmera.app.ui.common.dynamiccards2.ProgressCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.ShareCardHolder
import co.valmera.app.ui.common.dynamiccards2.ShareCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.ShareEmblemCardHolder
import co.valmera.app.ui.common.dynamiccards2.StarRatingFeedbackCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.StaggeredTextCardHolder
import co.valmera.app.ui.common.dynamiccards2.StatsCardHolder
import co.valmera.app.ui.common.dynamiccards2.StatsTilesCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.TextListCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.UpcomingEventsCardViewHolder
import co.valmera.app.ui.common.dynamiccards2.WebViewCardViewHolder
import co.valmera.app.ui.common.jwplayer.InlinePlayerListener
import co.valmera.app.utils.AppConstants.CardType2
import co.valmera.app.utils.AppConstants.CardUserType
import co.valmera.app.utils.ViewUtils

/**
 * optionsList is held by reference: it is handed to many holders and rewritten in place by the
 * update callbacks below. window may be null and goes only to the inline video player listener.
 */
class DynamicCardsAdapter(
    private val mContext: Context,
    private val optionsList: ArrayList<DynamicCardsModel>,
    private val window: Window?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setDynamicCardsView is called. Every call through it uses ?., so loading
     * notices and item refreshes are silently skipped while it is null. The FEEDBACK_INPUT and
     * LIVE holders receive whatever value it has when they are created, so holders built earlier
     * keep a null reference.
     */
    private var dynamicCardsView: DynamicCardsView? = null
    /**
     * Starts as INVALID and is pushed into the holder on every bind.
     */
    private var userType = CardUserType.INVALID.value


    fun setDynamicCardsView(dynamicCardsView: DynamicCardsView) {
        this@DynamicCardsAdapter.dynamicCardsView = dynamicCardsView
    }

    /**
     * Nothing is redrawn here; the new type reaches each card only when it is next bound.
     */
    fun setUserType(type: Int) {
        this@DynamicCardsAdapter.userType = type
    }



    /**
     * Inflates each layout against parent so it gets the right layout params, with attachToRoot
     * false because RecyclerView attaches the view itself. Some holders receive optionsList, and
     * the feedback and web view holders receive bound method references to write changes back. Any
     * CardType2 without a branch here falls to the NoneCardViewHolder branch.
     */
    fun createCardViewHolder(parent: ViewGroup, viewType: Int): DynamicCardHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        // viewType comes from getItemViewType, so getInstance must map back exactly the values
        // that valueOfType produces.
        return  when (CardType2.getInstance(viewType)) {
            CardType2.INFO_1 -> {
                val infoView: View = inflater.inflate(R.layout.info_one_layout, parent, false)
                InfoCardViewHolder(infoView, viewType, mContext, optionsList)
            }
            CardType2.INFO_2 -> {
                val infoView: View = inflater.inflate(R.layout.info_two_layout, parent, false)
                EmblemViewHolder(infoView, viewType, mContext, optionsList)
            }
            CardType2.ONBOARDING_PROGESS -> {
                val infoView: View = inflater.inflate(R.layout.progress_cards, parent, false)
                ProgressCardViewHolder(infoView, viewType, mContext, optionsList)
            }
            CardType2.FIXED -> {
                val infoView: View = inflater.inflate(R.layout.subscription_end_card, parent, false)
                FixedCardViewHolder(infoView, viewType, mContext)
            }

            CardType2.ACTION_CAROUSEL -> {
                val carouselView: View = inflater.inflate(R.layout.major_actions_cards, parent, false)
                MajorActionsCardViewHolder(carouselView, viewType, mContext)
            }
            CardType2.BANNER_CAROUSEL -> {
                val carouselView: View = inflater.inflate(R.layout.advertisement_cards, parent, false)
                AdvertisementCardViewHolder(carouselView, viewType, mContext)
            }
            CardType2.PAYMENT_CAROUSEL_CARDS -> {

                val carouselView: View = inflater.inflate(R.layout.payment_cards, parent, false)
                PaymentCarouselCardHolder(carouselView, viewType, mContext, optionsList)
            }

            CardType2.CAROUSEL_EVENTS -> {
                val carouselView: View = inflater.inflate(R.layout.upcoming_events_cards, parent, false)
                UpcomingEventsCardViewHolder(carouselView, viewType, mContext)
            }

            CardType2.COURSE_IMAGE_CAROUSEL_NEW -> {
                val carouselView: View = inflater.inflate(R.layout.content_carousel_image_description, parent, false)
                CarouselCardHolder(carouselView, viewType, mContext)
            }

            // Uses the same layout as COURSE_IMAGE_CAROUSEL_NEW but a different holder class, so
            // the two types differ only in how they bind.
            CardType2.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG -> {
                val carouselView: View = inflater.inflate(R.layout.content_carousel_image_description, parent, false)
                CarouselFeaturedHolder(carouselView, viewType, mContext)
            }
            CardType2.IMAGE_CAROUSEL_TITLE_TAG -> {
                val carouselView: View = inflater.inflate(R.layout.content_carousel_title_tag, parent, false)
                CarouselCardViewHolder(carouselView, viewType, mContext)
            }

            CardType2.CAROUSEL_CARDS_WITH_TEXT_1 -> {
                val carouselView: View = inflater.inflate(R.layout.carousel_text_1, parent, false)
                CarouselTextOneCardViewHolder(carouselView, viewType, mContext)
            }

            CardType2.CAROUSEL_CARDS_WITH_TEXT_2 -> {
                val carouselView: View = inflater.inflate(R.layout.carousel_text_2, parent, false)
                CarouselTextTwoCardViewHolder(carouselView, viewType, mContext)
            }

            CardType2.CAROUSEL_CARDS_WITH_TEXT_3 -> {
                val carouselView: View = inflater.inflate(R.layout.carousel_text_3, parent, false)
                CarouselTextThreeCardViewHolder(carouselView, viewType, mContext)
            }

            CardType2.FOCUS_CONTENT -> {
                val focusContentView: View = inflater.inflate(R.layout.focus_content_card, parent, false)
                FocusCardViewHolder(focusContentView, viewType, mContext, optionsList)
            }

            CardType2.SHARE_APP_NEW -> {
                val focusContentView: View = inflater.inflate(R.layout.share_app_cards_new, parent, false)
                ShareCardHolder(focusContentView, viewType, mContext, optionsList)
            }

            CardType2.EMPTY_RESOURCE -> {
                val emptyView: View = inflater.inflate(R.layout.empty_card, parent, false)
                HeadingCardHolder(emptyView, viewType, mContext)
            }

            CardType2.SIMPLE_CTA_HEADING -> {
                val emptyView: View = inflater.inflate(R.layout.kyc_change_card, parent, false)
                ShareCardViewHolder(emptyView, viewType, mContext, optionsList)
            }

            CardType2.LISTING_VIDEOS -> {
                val emptyView: View = inflater.inflate(R.layout.kyc_video_cards, parent, false)
                KycVideoViewHolder(emptyView, viewType, mContext, optionsList)
            }

            CardType2.CONTINUE -> {
                val emptyView: View = inflater.inflate(R.layout.continue_learning_cards, parent, false)
                ContinueLearningHolder(emptyView, viewType, mContext)
            }

            CardType2.JW_INLINE_LIST -> {
                val emptyView: View = inflater.inflate(R.layout.content_carousel_inline_jw, parent, false)
                // Each inline video holder gets its own listener built with the adapter's window,
                // which can be null.
                val playerListener = InlinePlayerListener(window)
                InlineVideoViewHolder(emptyView, viewType, mContext, playerListener)
            }

            CardType2.STAGGERED_TEXT -> {
                val emptyView: View = inflater.inflate(R.layout.staggered_cards, parent, false)
                StaggeredTextCardHolder(emptyView, viewType, mContext, optionsList)
            }

            CardType2.SHARE -> {
                val emptyView: View = inflater.inflate(R.layout.share_app_cards, parent, false)
                ShareEmblemCardHolder(emptyView, viewType, mContext, optionsList)
            }

            CardType2.FEEDBACK_STAR -> {
                val emptyView: View = inflater.inflate(R.layout.feedback_starrating_cards, parent, false)
                // The bound reference lets the holder report a new FeedbackModel for its position;
                // updateFeedbackModel then stores it and refreshes that item.
                StarRatingFeedbackCardViewHolder(
                    emptyView,
                    viewType,
                    mContext,
                    ::updateFeedbackModel,
                    optionsList
                )
            }

            CardType2.FEEDBACK_OPTIONS -> {
                val emptyView: View = inflater.inflate(R.layout.feedback_options_cards, parent, false)
                FeedbackOptionsCardViewHolder(
                    emptyView,
                    viewType,
                    mContext,
                    ::updateFeedbackModel,
                    optionsList
                )
            }

            CardType2.FEEDBACK_INPUT -> {
                val emptyView: View = inflater.inflate(R.layout.feedback_input_card, parent, false)
                // dynamicCardsView is captured here as it is at creation time, so this holder gets
                // null if setDynamicCardsView has not run yet.
                FeedbackInputCardViewHolder(
                    emptyView,
                    viewType,
                    mContext,
                    dynamicCardsView,
                    ::updateFeedbackModel,
                )
            }

            CardType2.CONTENT_CAROUSEL -> {
                val emptyView: View = inflater.inflate(R.layout.content_carousel_cards, parent, false)
                ContentCarouselHolder(emptyView, viewType, mContext)
            }

            CardType2.EZ_CREDIT -> {
                val emptyView: View = inflater.inflate(R.layout.layout_ez_cred_card, parent, false)
                EzCredCardHolder(emptyView, viewType, mContext, optionsList)
            }

            CardType2.FEEDBACK_CONTENT_RATING -> {
                val emptyView: View = inflater.inflate(R.layout.feedback_content_rating_cards, parent, false)
                // The argument order differs from the other feedback holders: optionsList comes
                // before the callback, which takes a CourseFeedbackModel.
                ContentRatingFeedbackCardViewHolder(
                    emptyView,
                    viewType,
                    mContext,
                    optionsList,
                    ::updateCourseFeedbackModel,
                )
            }

            CardType2.GAMES_LISTING -> {
                val emptyView: View = inflater.inflate(R.layout.games_cards, parent, false)
                GamesCardViewHolder(emptyView, viewType, mContext, optionsList)
            }

            CardType2.TEXT_LIST -> {
                val emptyView: View = inflater.inflate(R.layout.text_list, parent, false)
                TextListCardViewHolder(emptyView, viewType, mContext)
            }
            CardType2.LISTING_WITHOUT_FILTER_SORT -> {
                val emptyView: View = inflater.inflate(R.layout.enquiries_cards, parent, false)
                EnquiriesCardViewHolder(emptyView, viewType, mContext, optionsList)
            }

            CardType2.COURSE_LISTING_FILTER_SORT_1 -> {
                val emptyView: View = inflater.inflate(R.layout.carousel_featured_cards, parent, false)
                CourseListingHolder(emptyView, viewType, mContext)
            }

            CardType2.LIVE -> {
                val liveSession: View =
                    inflater.inflate(R.layout.item_live_classes_container, parent, false)
                // Like FEEDBACK_INPUT, this holder captures the current dynamicCardsView, which
                // may still be null.
                LiveClassesCardViewHolder(liveSession, viewType, mContext, dynamicCardsView)
            }

            CardType2.WEB_VIEW -> {
                val emptyView: View = inflater.inflate(R.layout.card_web_view, parent, false)
                // The holder reports measured heights back through updateWebViewHeight so the
                // height is kept in the card's model.
                WebViewCardViewHolder(emptyView, viewType, mContext, ::updateWebViewHeight)
            }

            CardType2.STATS_TILES_CARD -> {
                val emptyView: View = inflater.inflate(R.layout.stats_tiles_cards, parent, false)
                StatsTilesCardViewHolder(emptyView, viewType, mContext)
            }

            CardType2.STATS -> {
                val emptyView: View = inflater.inflate(R.layout.stat_cards, parent, false)
                StatsCardHolder(emptyView, viewType, mContext)
            }
            else -> {
                val emptyView: View = inflater.inflate(R.layout.none_card, parent, false)
                // This passes NONE instead of viewType, so the holder does not carry the unknown
                // type it was created for.
                NoneCardViewHolder(emptyView, CardType2.NONE.value, mContext)
            }
        }
    }

    /**
     * Replaces the data wrapper of the card at cardPosition with a new one holding model, then
     * asks the view to rebind that item. For example, a star rating reported by the holder at
     * position 3 becomes optionsList[3].data, and item 3 is refreshed. cardPosition must be a
     * valid index into optionsList, or the list access throws.
     */
    private fun updateFeedbackModel(cardPosition: Int, model: FeedbackModel) {
        optionsList[cardPosition].data = DynamicCardData(data = model)
        dynamicCardsView?.notifyItemChanged(cardPosition)
    }

    /**
     * Writes the height into the existing WebViewModel in place. The cast requires the card's
     * inner data to be a WebViewModel or null; any other type throws ClassCastException. If the
     * wrapper or the inner data is null, the height write is skipped.
     */
    private fun updateWebViewHeight(cardPosition: Int, height: Int) {
        (optionsList[cardPosition].data?.data as WebViewModel?)?.height = height
        // Assigns a new wrapper around the same inner object, so the card's data field gets a
        // fresh DynamicCardData before notifyItemChanged is called.
        optionsList[cardPosition].data = DynamicCardData(data = optionsList[cardPosition].data?.data)
        dynamicCardsView?.notifyItemChanged(cardPosition)
    }

    /**
     * Works like updateFeedbackModel but stores a CourseFeedbackModel, used by the content rating
     * card.
     */
    private fun updateCourseFeedbackModel(
        cardPosition: Int,
        model: CourseFeedbackModel
    ) {
        optionsList[cardPosition].data = DynamicCardData(data = model)
        dynamicCardsView?.notifyItemChanged(cardPosition)
    }

    /**
     * Order matters for recycled holders. The message view is hidden first so a holder that showed
     * it for an earlier card does not keep showing it. The shimmer is stopped in the content
     * branch so a holder reused from a loading card stops animating.
     */
    fun bindCardViewHolder(holder: DynamicCardHolder, position: Int) {
        // Color.parseColor parses the literal on every bind, so every card gets the same fixed
        // background.
        holder.itemView.setBackgroundColor(Color.parseColor("#f1f1f1"))
        val cardModel: DynamicCardsModel = optionsList[position]
        holder.setUserType(userType)
        holder.getMessageView()?.visibility = View.GONE
        // hasError is checked before isLoading, so a model with both flags set is shown in the
        // error state.
        if (cardModel.hasError) {
            holder.getShimmerLayout()?.visibility = View.GONE
            holder.getContent()?.visibility = View.GONE

            // Only the co-owner course listing shows a message when its card fails
            if (holder is CourseListingHolder) {
                // The match ignores case, so "COOWNER_MY_COURSES" also shows the message.
                if (cardModel.cacheKey.equals("coowner_my_courses", ignoreCase = true)) {
                    holder.getMessageView()?.visibility = View.VISIBLE
                }
            }

            // Returning here skips holder.bind, so an error card has its shimmer and content
            // hidden and is never given the model.
            return
        } else if (cardModel.isLoading) {
            holder.getShimmerLayout()?.visibility = View.VISIBLE
            holder.getContent()?.visibility = View.GONE

            // Gives the shimmer 8dp of vertical padding, converted through ViewUtils.dpToPx and
            // truncated to whole pixels.
            holder.getShimmerLayout()?.setPadding(
                0,
                ViewUtils.dpToPx(8f).toInt(),
                0,
                ViewUtils.dpToPx(8f).toInt()
            )
            holder.getShimmerLayout()?.startShimmer()

            // Runs on every bind of a loading card, so the view can be told more than once about
            // the same position, for example after notifyItemChanged or when the card scrolls back
            // into view.
            dynamicCardsView?.onItemLoading(position)
        } else {
            holder.getShimmerLayout()?.stopShimmer()
            holder.getShimmerLayout()?.visibility = View.GONE
            holder.getContent()?.visibility = View.VISIBLE
        }
        // Reached for both loading and loaded cards, so holders are bound while their content is
        // still hidden behind the shimmer.
        holder.bind(cardModel)
    }

    /**
     * A null type gives a null name to valueOfType; the resulting int is what createCardViewHolder
     * later maps back to a CardType2.
     */
    override fun getItemViewType(position: Int): Int {
        val type = optionsList[position].type
        return CardType2.valueOfType(type?.name)
    }

    /**
     * Reads the shared list directly, so code that adds or removes models must also notify the
     * adapter.
     */
    override fun getItemCount(): Int {
        return optionsList.size
    }

    /**
     * createCardViewHolder returns DynamicCardHolder, which this signature requires to be a
     * RecyclerView.ViewHolder subtype.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return  createCardViewHolder(parent,viewType)

    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder in this adapter comes from createCardViewHolder.
        bindCardViewHolder(holder as DynamicCardHolder, position)
    }
}
