/*
 * Shows an inline video card. Each bind builds a new InlineVideoAdapter from the
 * InlineVideoModel's contents and autoPlay flag, passing along the keepScreenOnHandler given to
 * the constructor. It also keeps one detach listener on the inner list, which sends
 * AnalyticsEvent(5) on the application's Rx bus when the list leaves the window.
 */
package co.valmera.app.ui.common.dynamiccards2

import android.content.Context
import android.view.View
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.cards.InlineVideoAdapter
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.inlineVideo.InlineVideoModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardHolder
import co.valmera.app.ui.common.jwplayer.InlinePlayerListener
import co.valmera.app.utils.batch.AnalyticsEvent

class InlineVideoViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val keepScreenOnHandler: InlinePlayerListener
) : DynamicCardHolder(itemView, viewType, mContext) {

    /**
     * Holds the listener added by the most recent bind so the next bind can remove it; null until
     * the first bind.
     */
    private var detachListener: View.OnAttachStateChangeListener? = null

    init {
        getRecyclerView()?.layoutManager = createLayoutManager(mContext)
    }

    override fun bind(option: DynamicCardsModel) {
        val model: InlineVideoModel? = option.data?.data as InlineVideoModel?
        setTitle(model?.title)
        setViewAll(model?.viewAll)
        // A null model passes null contents and autoPlay straight to the adapter.
        val adapter = InlineVideoAdapter(getContext(), model?.contents, model?.autoPlay, keepScreenOnHandler)
        // A new layout manager is set on every bind, replacing the one from init, so the list
        // starts without the previous card's scroll state.
        getRecyclerView()?.layoutManager = createLayoutManager(getContext())
        getRecyclerView()?.adapter = adapter
        // Each bind removes the listener the previous bind added, so a holder bound several times
        // posts the event once on detach.
        detachListener?.let { getRecyclerView()?.removeOnAttachStateChangeListener(it) }
        getRecyclerView()?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // Do Nothing
            }

            // The cast assumes the application context is a ValmeraApplication and throws
            // otherwise.
            override fun onViewDetachedFromWindow(view: View) {
                (getContext().applicationContext as ValmeraApplication).getRxBus().send(AnalyticsEvent(5))
            }
        }.also { detachListener = it })
        adapter.title = model?.title
    }
}
