package co.valmera.app.ui.common.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between a list's items: [horizontal] pixels after each item but the last, [vertical] below each.
 */
class SpacingItemDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        // set() rewrites all four sides on every call. With 3 items and horizontal 8, the right
        // offsets are 8, 8 and 0; vertical is added below every item, the last too.
        outRect.set(0, 0, if (last) 0 else horizontal, vertical)
    }
}
