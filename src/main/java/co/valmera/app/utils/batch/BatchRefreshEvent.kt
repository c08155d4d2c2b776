package co.valmera.app.utils.batch

/** Sent on the app's RxBus to ask batch lists to reload. */
class BatchRefreshEvent
