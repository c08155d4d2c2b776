// Stand-in for DiscreteScrollView's InfiniteScrollAdapter (not served): shows the wrapped adapter's items in an
// endless loop, starting in the middle so the user can scroll both ways.
package com.yarolegovich.discretescrollview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollAdapter<T : RecyclerView.ViewHolder>(private val wrapped: RecyclerView.Adapter<T>) :
    RecyclerView.Adapter<T>() {

    private var recyclerView: RecyclerView? = null

    private val realCount get() = wrapped.itemCount

    private val looping get() = realCount > 1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        if (looping) recyclerView.scrollToPosition(startPosition())
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T = wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: T, position: Int) = wrapped.onBindViewHolder(holder, position % realCount)

    override fun getItemViewType(position: Int): Int = wrapped.getItemViewType(position % realCount.coerceAtLeast(1))

    override fun getItemCount(): Int = if (looping) Int.MAX_VALUE else realCount

    /** The wrapped adapter's position of the item in the centre (0 before layout). */
    fun cyx(): Int {
        if (realCount == 0) return RecyclerView.NO_POSITION
        val current = (recyclerView as? DiscreteScrollView)?.getCurrentItem() ?: RecyclerView.NO_POSITION
        return if (current == RecyclerView.NO_POSITION) 0 else current % realCount
    }

    private fun startPosition(): Int = (Int.MAX_VALUE / 2).let { it - it % realCount }

    companion object {
        @JvmStatic
        fun <T : RecyclerView.ViewHolder> wrap(adapter: RecyclerView.Adapter<T>): InfiniteScrollAdapter<T> =
            InfiniteScrollAdapter(adapter)
    }
}
