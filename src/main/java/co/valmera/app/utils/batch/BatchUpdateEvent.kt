package co.valmera.app.utils.batch

/** Sent on the app's RxBus when a student's batches change. */
class BatchUpdateEvent(val isOnline: Boolean)
