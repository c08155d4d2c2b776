// Stand-in for MPAndroidChart's LineDataSet (library not served): the points of one line, its label and colour.
package com.github.mikephil.charting.data

class LineDataSet(val entries: List<Entry>, val label: String) {
    /**
     * Black by default here; MPAndroidChart starts with light blue.
     */
    var color: Int = 0xFF000000.toInt()
}
