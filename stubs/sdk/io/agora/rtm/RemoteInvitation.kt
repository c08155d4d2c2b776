// Stand-in for Agora RTM's RemoteInvitation (the SDK is not served): a call invitation received from another
// member of the room, with the caller and the invitation's state.
package io.agora.rtm

class RemoteInvitation(val callerId: String) {
    var state: Int = 0
        private set

    // RTM's remote invitation states, as the room compares them.
    companion object {
        const val RECEIVED = 1
        const val ACCEPT_SENT_TO_LOCAL = 2
        const val REFUSED = 3
        const val ACCEPTED = 4
        const val CANCELED = 5
        const val FAILURE = 6
    }

    internal var local: LocalInvitation? = null

    internal fun moveTo(newState: Int) {
        state = newState
    }
}
