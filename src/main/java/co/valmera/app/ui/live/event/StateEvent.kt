/*
 * Chat event carrying a state string, which is read-only once constructed.
 */
package co.valmera.app.ui.live.event

class StateEvent : AgoraChatEvent {
    var state: String
        private set
    constructor(state: String){
        this.state = state
    }
}
