package co.valmera.app.ui.tutor.batchdetails.resources.playvideo

import co.valmera.app.ui.common.utils.ExtrasScreenActivity

/**
 * The YouTube player (plain form): shows the video id and its source.
 */
class PlayVideoActivity : ExtrasScreenActivity() {
    override val screenTitle get() = "YouTube video"
}
