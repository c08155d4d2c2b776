// Stand-in for Agora RTM's RemoteInvitation (the SDK is not served): a call invitation received from another
// member of the room, with the caller and the invitation's state.
package io.agora.rtm

class RemoteInvitation(private val callerId: String) {
    private var state: Int = 0

    fun getCallerId(): String = callerId

    fun getState(): Int = state
}
