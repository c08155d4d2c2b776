package co.valmera.app

import co.april2019.bgt.R

/**
 * Names the app's view ids under one object, for code that looks views up by id.
 */
object AppIds {

    object ViewIds {
        // Live room (issue 13): a participant's row.
        val ivImage = R.id.ivImage
        val tvName = R.id.tvName
        val tvAdmin = R.id.tvAdmin
        val llAcceptReject = R.id.llAcceptReject
        val ivAccept = R.id.ivAccept
        val ivReject = R.id.ivReject
        val ivMic = R.id.ivMic
    }
}
