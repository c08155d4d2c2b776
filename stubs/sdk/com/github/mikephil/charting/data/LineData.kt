// Stand-in for MPAndroidChart's LineData (library not served): the lines a chart draws.
package com.github.mikephil.charting.data

class LineData(vararg sets: LineDataSet) {
    val dataSets: List<LineDataSet> = sets.toList()
}
