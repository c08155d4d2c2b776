package co.valmera.app

import co.april2019.bgt.R

/**
 * Names the app's view ids under one object, for code that looks views up by id.
 */
object AppIds {

    object ViewIds {
        // Dynamic store and cards
        val tabs = R.id.tabs
        val viewPager = R.id.viewPager
        val b_offline = R.id.b_offline
        val ll_retry_layout = R.id.ll_retry_layout
        val b_retry = R.id.b_retry
        val ivCrossIcon = R.id.iv_cross_icon
    }
}
