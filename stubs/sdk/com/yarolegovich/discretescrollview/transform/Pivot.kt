// Stand-in for DiscreteScrollView's Pivot (not served): the point of an item that scaling keeps in place.
package com.yarolegovich.discretescrollview.transform

import android.view.View

class Pivot(private val axis: Int, private val fraction: Float) {

    fun setOn(view: View) {
        if (axis == AXIS_X) view.pivotX = view.width * fraction else view.pivotY = view.height * fraction
    }

    enum class X(private val fraction: Float) {
        LEFT(0f), CENTER(0.5f), RIGHT(1f);

        fun create() = Pivot(AXIS_X, fraction)
    }

    enum class Y(private val fraction: Float) {
        TOP(0f), CENTER(0.5f), BOTTOM(1f);

        fun create() = Pivot(AXIS_Y, fraction)
    }

    companion object {
        const val AXIS_X = 0
        const val AXIS_Y = 1
    }
}
