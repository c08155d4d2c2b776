// Stand-in for DiscreteScrollView's ScaleTransformer (not served): scales an item from its maximum size in the
// centre down to its minimum size one item away. Builder: dh = maximum scale, dg = minimum scale.
package com.yarolegovich.discretescrollview.transform

import android.view.View

class ScaleTransformer private constructor(
    private val maxScale: Float,
    private val minScale: Float,
    private val pivotX: Pivot,
    private val pivotY: Pivot
) : DiscreteScrollItemTransformer {

    override fun transformItem(item: View, position: Float) {
        pivotX.setOn(item)
        pivotY.setOn(item)
        val scale = maxScale - (maxScale - minScale) * Math.abs(position)
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var maxScale = 1f
        private var minScale = 0.8f
        private var pivotX = Pivot.X.CENTER.create()
        private var pivotY = Pivot.Y.CENTER.create()

        fun dh(scale: Float) = apply { maxScale = scale }

        fun dg(scale: Float) = apply { minScale = scale }

        fun setPivotX(pivot: Pivot.X) = apply { pivotX = pivot.create() }

        fun setPivotY(pivot: Pivot.Y) = apply { pivotY = pivot.create() }

        fun build() = ScaleTransformer(maxScale, minScale, pivotX, pivotY)
    }
}
