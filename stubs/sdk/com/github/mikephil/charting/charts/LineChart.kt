// Stand-in for MPAndroidChart's LineChart (library not served): a plain renderer that draws each data set as a
// polyline with dots, scaled to the view, over a base line; "No chart data available." when empty.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.data.LineData

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f; textSize = 32f }

    fun clear() {
        data = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pad = 24f
        val sets = data?.dataSets.orEmpty().filter { it.entries.isNotEmpty() }
        if (sets.isEmpty()) {
            paint.color = Color.GRAY
            canvas.drawText("No chart data available.", pad, height / 2f, paint)
            return
        }
        val points = sets.flatMap { it.entries }
        val minX = points.minOf { it.x }
        val spanX = (points.maxOf { it.x } - minX).takeIf { it > 0f } ?: 1f
        // The Y scale runs from 0 to the largest value (at least 1), so negative values fall below
        // the base line, whereas MPAndroidChart fits its axis to the data and draws axis labels
        // and a legend.
        val maxY = points.maxOf { it.y }.coerceAtLeast(1f)
        fun px(x: Float) = pad + (x - minX) / spanX * (width - 2 * pad)
        fun py(y: Float) = height - pad - y / maxY * (height - 2 * pad)
        paint.color = Color.LTGRAY
        canvas.drawLine(pad, height - pad, width - pad, height - pad, paint)
        for (set in sets) {
            paint.color = set.color
            set.entries.zipWithNext { a, b -> canvas.drawLine(px(a.x), py(a.y), px(b.x), py(b.y), paint) }
            set.entries.forEach { canvas.drawCircle(px(it.x), py(it.y), 6f, paint) }
        }
    }
}
