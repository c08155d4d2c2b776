package co.valmera.app.ui.openvidu.ui.session.participants

import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.openvidu.RoomParticipants

// class is used to get information about
// participant count etc
class RoomState {
    /**
     * The list is stored by reference, not copied, so later changes by the caller show up here and
     * the getter hands back this same list.
     */
    var participants: ArrayList<RoomParticipants> = ArrayList()
    private var inSession: Boolean = false
    val participantCount: MutableLiveData<Int> = MutableLiveData()

    public fun setInSession(inSession: Boolean) {
        this.inSession = inSession
    }

    /**
     * The latest participant count, set from the session socket's threads (hence posted);
     * participantCount follows it so the participants list refreshes.
     */
    var maxParticipants: Int = 0
        set(maxParticipants) {
            field = maxParticipants
            participantCount.postValue(maxParticipants)
        }
}
