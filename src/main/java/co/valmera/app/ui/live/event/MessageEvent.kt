/*
 * Chat event holding an optional text message; the no-argument constructor leaves it null.
 */
package co.valmera.app.ui.live.event

class MessageEvent : AgoraChatEvent {
    var message: String? = null
        private set
    constructor(message: String?){
        this.message = message
    }
    constructor(){}
}
