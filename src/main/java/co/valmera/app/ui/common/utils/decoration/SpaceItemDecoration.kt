package co.valmera.app.ui.common.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [space] pixels after each item of a horizontal list but the last, and [edge] pixels before the first.
 */
class SpaceItemDecoration(private val space: Int, private val edge: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION (-1) is possible for a view being removed.
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) outRect.left = edge
        // Without an adapter the count is 0 and the last index is -1. With 3 items, positions 0
        // and 1 get right space and 2 does not.
        if (position != (parent.adapter?.itemCount ?: 0) - 1) outRect.right = space
    }
}
