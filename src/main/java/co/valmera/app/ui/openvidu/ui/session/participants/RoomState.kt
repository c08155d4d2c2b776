package co.valmera.app.ui.openvidu.ui.session.participants

import androidx.lifecycle.u
import co.valmera.app.data.model.openvidu.RoomParticipants

// class is used to get information about
// participant count etc
class RoomState {
    /**
     * The list is stored by reference, not copied, so later changes by the caller show up here and
     * the getter hands back this same list.
     */
    private var participants: ArrayList<RoomParticipants> = ArrayList()
    private var inSession: Boolean = false
    private var participantCount: u<Int> = u()
    /**
     * Only maxParticipants has a setter; participantCount is read through its getter but never set
     * in this class.
     */
    private var maxParticipants: u<Int> = u()

    public fun setParticipants(participants: ArrayList<RoomParticipants>) {
        this.participants = participants
    }
    public fun getParticipants(): ArrayList<RoomParticipants> {
        return participants
    }

    public fun setInSession(inSession: Boolean) {
        this.inSession = inSession
    }

    public fun getParticipantCount(): u<Int> {
        return participantCount
    }

    public fun getMaxParticipants(): u<Int> {
        return maxParticipants
    }

    public fun setMaxParticipants(maxParticipants: Int) {
        // aG is called on the held holder, so observers of getMaxParticipants see the new value
        // without the getter being called again.
        this.maxParticipants.aG(maxParticipants)
    }
}
