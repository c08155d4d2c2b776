package co.valmera.app.data.model.openvidu

import androidx.annotation.DrawableRes

/** A row of the session's participants list; role 0 is the tutor, 1 a student. */
data class RoomParticipants(
    val name: String,
    val connectionID: String,
    @DrawableRes val icon: Int,
    val isAudioOn: Boolean,
    val isVideoOn: Boolean,
    val status: Int,
    val role: Int,
    val uniqueID: Int,
    val isHandRaised: Boolean
)
