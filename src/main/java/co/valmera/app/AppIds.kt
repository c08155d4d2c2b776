package co.valmera.app

import co.april2019.bgt.R

/**
 * Names the app's view ids under one object, for code that looks views up by id.
 */
object AppIds {

    object ViewIds {
        // Restart sheet (issue 15)
        val bt_restart = R.id.bt_restart
    }
}
