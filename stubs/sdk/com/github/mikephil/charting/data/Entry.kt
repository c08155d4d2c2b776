// Stand-in for MPAndroidChart's Entry (library not served): one (x, y) point.
package com.github.mikephil.charting.data

open class Entry(val x: Float, val y: Float)
