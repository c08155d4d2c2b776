// Stand-in for DiscreteScrollView's item transformer (not served): changes an item by its distance from the
// centre, from -1 (one item to the left) to 1 (one to the right).
package com.yarolegovich.discretescrollview.transform

import android.view.View

interface DiscreteScrollItemTransformer {
    fun transformItem(item: View, position: Float)
}
