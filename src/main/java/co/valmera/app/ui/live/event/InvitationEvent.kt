/*
 * Chat event carrying a possibly null RTM RemoteInvitation; RoomFragment redraws its list when one
 * arrives.
 */
package co.valmera.app.ui.live.event

import io.agora.rtm.RemoteInvitation

class InvitationEvent : AgoraChatEvent {
    var invitation: RemoteInvitation? = null
        private set
    constructor(invitation: RemoteInvitation?){
        this.invitation = invitation
    }
}
