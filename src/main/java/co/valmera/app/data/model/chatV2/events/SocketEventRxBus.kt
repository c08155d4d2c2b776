package co.valmera.app.data.model.chatV2.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Bus of the chat socket's events: every subscriber sees each event sent after it subscribed.
 */
class SocketEventRxBus {
    private val bus = PublishSubject.create<BaseSocketEvent>().toSerialized()

    fun send(event: BaseSocketEvent) {
        bus.onNext(event)
    }

    fun toObservable(): Observable<BaseSocketEvent> = bus
}
