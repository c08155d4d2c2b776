package co.valmera.app.data.model.chatV2.events

import co.valmera.app.utils.rx.RxBus
import io.reactivex.Observable

/**
 * Bus of the chat socket's events, on the app's event bus [bus] (where the offline downloads post theirs too):
 * every subscriber sees each socket event sent after it subscribed.
 */
class SocketEventRxBus(private val bus: RxBus) {

    fun send(event: BaseSocketEvent) {
        bus.send(event)
    }

    /**
     * ofType drops the bus's other events. Download events extend BaseSocketEvent, so they pass
     * this filter too.
     */
    fun toObservable(): Observable<BaseSocketEvent> = bus.toObservable().ofType(BaseSocketEvent::class.java)
}
