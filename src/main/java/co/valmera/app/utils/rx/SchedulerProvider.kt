package co.valmera.app.utils.rx

import io.reactivex.Scheduler

/**
 * Where Rx work runs and where its results are observed.
 */
interface SchedulerProvider {
    fun io(): Scheduler
    fun ui(): Scheduler
    fun ioThread(): Scheduler = io()
    fun uiThread(): Scheduler = ui()
}
