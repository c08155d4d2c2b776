/*
 * Broadcasts chat events to all current subscribers through a PublishSubject. Events posted before
 * a subscriber attaches are never replayed to it.
 */
package co.valmera.app.ui.live.event

import io.reactivex.Observable

class EventBus {
    private val bus: io.reactivex.subjects.PublishSubject<AgoraChatEvent> = io.reactivex.subjects.PublishSubject.create()

    fun post(event: AgoraChatEvent) {
        bus.onNext(event)
    }

    fun toObservable(): Observable<AgoraChatEvent> {
        return bus
    }
}
