package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.dynamiccards.DynamicCardsView
import co.valmera.app.ui.common.jwplayer.InlinePlayerListener

// PLACEHOLDERS until issue 5: the holders of the card types whose holders the first commit lacks (and the inline
// video holder, whose first-commit file needs the JW Player stand-in), with the constructors DynamicCardsAdapter
// calls, so the adapter builds. They bind nothing yet; issue 5 replaces each with its real holder.

class AdvertisementCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class CarouselTextOneCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class CarouselTextTwoCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class CarouselTextThreeCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class MajorActionsCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class UpcomingEventsCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class TextListCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class StatsTilesCardViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class ProgressCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) :
    DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class EnquiriesCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) :
    DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class StarRatingFeedbackCardViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    updateFeedback: (Int, FeedbackModel) -> Unit, optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class FeedbackOptionsCardViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    updateFeedback: (Int, FeedbackModel) -> Unit, optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class FeedbackInputCardViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    dynamicCardsView: DynamicCardsView?, updateFeedback: (Int, FeedbackModel) -> Unit
) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class ContentRatingFeedbackCardViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>, updateFeedback: (Int, CourseFeedbackModel) -> Unit
) : DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class LiveClassesCardViewHolder(itemView: View, viewType: Int, mContext: Context, dynamicCardsView: DynamicCardsView?) :
    DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class WebViewCardViewHolder(itemView: View, viewType: Int, mContext: Context, updateHeight: (Int, Int) -> Unit) :
    DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}

class InlineVideoViewHolder(itemView: View, viewType: Int, mContext: Context, keepScreenOnHandler: InlinePlayerListener) :
    DynamicCardHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {}
}
