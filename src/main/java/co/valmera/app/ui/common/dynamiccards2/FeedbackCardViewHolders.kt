/*
 * Four view holders for feedback cards share bindQuestion, which treats a card as answered when
 * its model holds a rating (for the star cards) or an answer (for the option and input cards). The
 * thanks line appears only in that state. The two rating cards attach their RatingBar listener
 * once in init and look up the model in optionsList by adapter position. The option and input
 * cards capture the model in bind instead. Every handler writes the value into the model before
 * calling the update callback, so the model in the list already holds it when the callback runs.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.dynamiccards.Feedback.FeedbackModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.coursefeedback.CourseFeedbackModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.dynamiccards.DynamicCardsView

// The feedback cards. What the user gives is set on the card's model and handed to the adapter's update callback,
// which stores it in the card and rebinds it: the card then shows the answer and its thanks.

/** Shows the question (heading), and the thanks once answered. */
private fun DynamicCardHolder.bindQuestion(title: String?, heading: String?, thanks: String?, answered: Boolean) {
    setTitle(title)
    headingView?.text = heading
    subHeadingView?.text = if (answered) thanks else null
    subHeadingView?.visibility = if (answered) View.VISIBLE else View.GONE
}

/** FEEDBACK_STAR (feedback_starrating_cards): a 1-5 star rating. */
class StarRatingFeedbackCardViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    updateFeedback: (Int, FeedbackModel) -> Unit, optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardHolder(itemView, viewType, mContext) {

    /**
     * Listener attached once per holder, so each change reads the current card's model from
     * optionsList instead of one captured by an earlier bind.
     */
    private val ratingBar: RatingBar = itemView.findViewById(R.id.rating_bar)

    init {
        // bind sets the bar's rating programmatically, which arrives with fromUser false and is
        // ignored, so a rebind never reports a rating.
        ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnRatingBarChangeListener
            // A card with null data yields null and no update, but data of another type makes this
            // cast throw.
            val model = optionsList[adapterPosition].data?.data as FeedbackModel?
            if (fromUser && model != null) updateFeedback(adapterPosition, model.apply { this.rating = rating.toInt() })
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as FeedbackModel?
        bindQuestion(model?.title, model?.heading, model?.thanks, model?.rating != null)
        // An unrated card shows zero stars. Stored ratings are Int because of rating.toInt(), so a
        // 3.5-star touch is kept as 3.
        ratingBar.rating = (model?.rating ?: 0).toFloat()
    }
}

/** FEEDBACK_OPTIONS (feedback_options_cards): one option to pick; the picked one is marked. */
class FeedbackOptionsCardViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    private val updateFeedback: (Int, FeedbackModel) -> Unit, optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardHolder(itemView, viewType, mContext) {

    private val optionsView: LinearLayout = itemView.findViewById(R.id.ll_options)

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as FeedbackModel?
        bindQuestion(model?.title, model?.heading, model?.thanks, model?.answer != null)
        // Clears the old option views first, since bind runs again after every answer and on
        // recycled rows.
        optionsView.removeAllViews()
        model?.options?.forEach { choice ->
            optionsView.addView(TextView(context).apply {
                text = choice
                setPadding(24, 16, 24, 16)
                // The option equal to model.answer gets #CCE9F9 and the rest #F5F5F5; with no
                // answer yet, every option is #F5F5F5.
                setBackgroundColor(Color.parseColor(if (choice == model.answer) "#CCE9F9" else "#F5F5F5"))
                // adapterPosition is read at tap time, while the model is the one captured by this
                // bind.
                setOnClickListener { updateFeedback(adapterPosition, model.apply { answer = choice }) }
            })
        }
    }
}

/** FEEDBACK_INPUT (feedback_input_card): a text answer; Send stores it in the card and sends it through the list's view. */
class FeedbackInputCardViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    private val dynamicCardsView: DynamicCardsView?, private val updateFeedback: (Int, FeedbackModel) -> Unit
) : DynamicCardHolder(itemView, viewType, mContext) {

    private val input: EditText = itemView.findViewById(R.id.et_feedback)

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as FeedbackModel?
        bindQuestion(model?.title, model?.heading, model?.thanks, model?.answer != null)
        // Refills the field from the stored answer, so the rebind after Send keeps the submitted
        // text.
        input.setText(model?.answer)
        ctaView?.setOnClickListener {
            // The text is trimmed, so an entry of only spaces counts as empty and sends nothing.
            val text = input.text.toString().trim()
            if (model == null || text.isEmpty()) return@setOnClickListener
            model.answer = text
            updateFeedback(adapterPosition, model)
            // Runs after the local update; when dynamicCardsView is null the answer is only stored
            // in the card.
            dynamicCardsView?.submitFeedback(adapterPosition, model)
        }
    }
}

/** FEEDBACK_CONTENT_RATING (feedback_content_rating_cards): stars for a course's content. */
class ContentRatingFeedbackCardViewHolder(
    itemView: View, viewType: Int, mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>, updateFeedback: (Int, CourseFeedbackModel) -> Unit
) : DynamicCardHolder(itemView, viewType, mContext) {

    private val ratingBar: RatingBar = itemView.findViewById(R.id.rating_bar)

    /**
     * Same pattern as the star card, but the model is a CourseFeedbackModel and the callback is
     * typed for it.
     */
    init {
        ratingBar.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnRatingBarChangeListener
            val model = optionsList[adapterPosition].data?.data as CourseFeedbackModel?
            if (fromUser && model != null) updateFeedback(adapterPosition, model.apply { this.rating = rating.toInt() })
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as CourseFeedbackModel?
        bindQuestion(model?.title, model?.heading, model?.thanks, model?.rating != null)
        // Zero stars when unrated; the stored Int rating is shown as its float value.
        ratingBar.rating = (model?.rating ?: 0).toFloat()
    }
}
