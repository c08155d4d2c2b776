// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview, not served): a horizontal list that
// snaps its items to the centre and transforms each item by its distance from the centre.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer

class DiscreteScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var transformer: DiscreteScrollItemTransformer? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // LinearSnapHelper lets a fling carry past several items before snapping, whereas the
        // library's own layout manager moves one item per swipe unless slide-on-fling is enabled.
        LinearSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = applyTransform()
        })
    }

    fun setItemTransformer(transformer: DiscreteScrollItemTransformer) {
        this.transformer = transformer
        applyTransform()
    }

    /** The adapter position of the item nearest the centre, or NO_POSITION before layout. */
    fun getCurrentItem(): Int {
        val centre = width / 2f
        var best: View? = null
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (best == null || distance(child, centre) < distance(best, centre)) best = child
        }
        return best?.let { getChildAdapterPosition(it) } ?: NO_POSITION
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        applyTransform()
    }

    private fun distance(child: View, centre: Float) = Math.abs((child.left + child.right) / 2f - centre)

    private fun applyTransform() {
        val t = transformer ?: return
        val centre = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val size = child.width.coerceAtLeast(1)
            t.transformItem(child, (((child.left + child.right) / 2f - centre) / size).coerceIn(-1f, 1f))
        }
    }
}
