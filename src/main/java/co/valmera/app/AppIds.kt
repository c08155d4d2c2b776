package co.valmera.app

import co.april2019.bgt.R

/**
 * Names the app's view ids under one object, for code that looks views up by id.
 */
object AppIds {

    object ViewIds {
        val swipe_refresh_layout = R.id.swipe_refresh_layout
        val rv_batch_progress = R.id.rv_batch_progress
        val batches_empty_view = R.id.batches_empty_view
    }
}
