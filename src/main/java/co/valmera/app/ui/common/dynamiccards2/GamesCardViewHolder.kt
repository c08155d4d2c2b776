/*
 * Binds a games listing card whose games are shown in a looping DiscreteScrollView, with a
 * heading, description and play button that follow the centred game. bind wraps a CardsAdapter in
 * an InfiniteScrollAdapter, sets it on the picker and on the holder's RecyclerView, and fills the
 * per-game views for the current item. A GamesScrollListener then refreshes those same views each
 * time scrolling comes to rest. The view-all click is wired once in init and reads its card from
 * optionsList by adapterPosition at tap time.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.CardsAnalytics
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.cards.CardsAdapter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class GamesCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) : DynamicCardHolder(itemView, viewType, mContext) {

    /**
     * Holds the listener added by the latest bind, so the next bind can remove it before adding
     * its own. It is null until the first bind.
     */
    private var gamesScrollListener: GamesScrollListener? = null

    init {
        getViewAllView()?.setOnClickListener {
            onViewAllClicked(optionsList, this, mContext, it)
        }
    }

    private fun onViewAllClicked(optionsList: ArrayList<DynamicCardsModel>, holder: GamesCardViewHolder, mContext: Context, view: View) {
        // As in the other holders, the item is read from optionsList at tap time by
        // adapterPosition; a holder with no position ignores the tap.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val gamesModel = optionsList[holder.adapterPosition].data?.data as GamesModel?
        val eventName = if (gamesModel?.title == null) {
            AppConstants.CardType2.LISTING_WITHOUT_FILTER_SORT.name
        } else {
            gamesModel?.title
        }
        // The click is logged before navigation whether or not a deeplink exists; a null deeplink
        // is passed to the tracker as is.
        CardsAnalytics.trackCardClick(mContext, holder.adapterPosition, eventName, null, gamesModel?.viewAll?.deeplink)
        gamesModel?.viewAll?.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(mContext, deeplink)
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val gamesModel = option.data?.data as GamesModel?

        setTitle(gamesModel?.title)
        setViewAll(gamesModel?.viewAll)

        // A missing contents list becomes an empty list, so the adapter always receives a non-null
        // list.
        val adapter = CardsAdapter(getContext(), gamesModel?.contents ?: arrayListOf())

        val infiniteAdapter = InfiniteScrollAdapter.wrap(adapter)

        itemView.findViewById<DiscreteScrollView>(R.id.picker).apply {
            setItemTransformer(
                ScaleTransformer.Builder()
                    .dh(1.0f)
                    .dg(0.75f)
                    .setPivotX(Pivot.X.CENTER)
                    .setPivotY(Pivot.Y.CENTER)
                    .build()
            )
            // These views are looked up here and handed to the listener, which keeps them as
            // fields and updates them directly after each scroll.
            val gamesHeading = itemView.findViewById<TextView>(R.id.games_heading)
            val gamesSubHeading = itemView.findViewById<TextView>(R.id.games_sub_heading)
            val playText = itemView.findViewById<TextView>(R.id.tv_play)
            val playLayout = itemView.findViewById<FrameLayout>(R.id.ll_play)
            // Each bind replaces the previous bind's scroll listener, so a recycled holder keeps
            // only the one for its current model.
            gamesScrollListener?.let { removeOnScrollListener(it) }
            gamesScrollListener = GamesScrollListener(gamesModel, infiniteAdapter, gamesHeading, gamesSubHeading, playText, playLayout, this@GamesCardViewHolder)
                .also { addOnScrollListener(it) }
            getRecyclerView()?.adapter = infiniteAdapter
            this.adapter = infiniteAdapter
        }

        adapter.setTitle(gamesModel?.title)

        itemView.findViewById<TextView>(R.id.tv_heading).text = gamesModel?.heading

        itemView.findViewById<TextView>(R.id.sub_heading).text = gamesModel?.subHeading

        // The current game is found by indexing contents with the wrapper's cyx() result, so that
        // value must stay within contents or get throws. With null contents gamesData is null, and
        // every per-game view below is hidden.
        val gamesData: GamesModel.GamesData? = gamesModel?.contents?.get(infiniteAdapter.cyx())
        if (gamesData?.title.isNullOrEmpty().not()) {
            itemView.findViewById<TextView>(R.id.games_heading).text = gamesData?.title
            itemView.findViewById<TextView>(R.id.games_heading).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.games_heading).visibility = View.GONE
        }

        // The description is shown only when the game has a non-empty title. For example, title ""
        // with description "x" hides the subheading.
        if (gamesData?.title.isNullOrEmpty().not()) {
            itemView.findViewById<TextView>(R.id.games_sub_heading).text = gamesData?.description
            itemView.findViewById<TextView>(R.id.games_sub_heading).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.games_sub_heading).visibility = View.GONE
        }

        val ctaText = gamesData?.cta?.text
        if (ctaText.isNullOrEmpty().not()) {
            itemView.findViewById<TextView>(R.id.tv_play).text = ctaText
            itemView.findViewById<FrameLayout>(R.id.ll_play).visibility = View.VISIBLE
        } else {
            itemView.findViewById<FrameLayout>(R.id.ll_play).visibility = View.GONE
        }

        // This listener captures gamesData from bind time. Once a scroll settles,
        // GamesScrollListener installs its own listener for the newly centred game.
        itemView.findViewById<FrameLayout>(R.id.ll_play).setOnClickListener {
            onPlayClicked(gamesData, this, it)
        }
    }

    private fun onPlayClicked(gamesData: GamesModel.GamesData?, holder: GamesCardViewHolder, view: View) {
        gamesData?.cta?.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(holder.getContext(), deeplink, null)
        }
    }

    /**
     * Keeps the bound model, the wrapper and the per-game views so it can redraw them without
     * going back through bind. There is one instance per bind, and the next bind replaces it.
     */
    class GamesScrollListener(private val model: GamesModel?, private val adapter: InfiniteScrollAdapter<CardsAdapter.ItemHolder>, private val gamesHeading: TextView, private val gamesSubHeading: TextView, private val playText: TextView, private val playLayout: FrameLayout, private val holder: GamesCardViewHolder)
        : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only a settled scroll triggers an update, so the views change once per swipe rather
            // than on every frame. The steps mirror bind's per-game block, including the same
            // index lookup.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val gameData = model?.contents?.get(adapter.cyx())
                if (gameData?.title.isNullOrEmpty().not()) {
                    gamesHeading.text = gameData?.title
                    gamesHeading.visibility = View.VISIBLE
                } else {
                    gamesHeading.visibility = View.GONE
                }

                if (gameData?.title.isNullOrEmpty().not()) {
                    gamesSubHeading.text = gameData?.description
                    gamesSubHeading.visibility = View.VISIBLE
                } else {
                    gamesSubHeading.visibility = View.GONE
                }

                val ctaText = gameData?.cta?.text
                if (ctaText.isNullOrEmpty().not()) {
                    playText.text = ctaText
                    playLayout.visibility = View.VISIBLE
                } else {
                    playLayout.visibility = View.GONE
                }

                // A new click listener replaces the previous one each time scrolling stops, so the
                // play button targets the game centred at that moment.
                playLayout.setOnClickListener {
                    onCtaClicked(gameData, model, holder, it)
                }
            }
        }

        /**
         * Opens the game's CTA deeplink, and does nothing when the game, its CTA or the deeplink
         * is null.
         */
        private fun onCtaClicked(gameData: GamesModel.GamesData?, model: GamesModel?, holder: GamesCardViewHolder, view: View) {
            gameData?.cta?.deeplink?.let { deeplink ->
                // The event name is computed but not used
                val event = if (model?.title != null) {
                    model?.title
                } else {
                    AppConstants.CardType2.GAMES_LISTING.name
                }
                DeeplinkNavigator.openDeeplink(holder.getContext(), deeplink, null)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }
    }
}
