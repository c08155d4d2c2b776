package co.valmera.app.utils.batch

/**
 * Sent on the app's rxBus when the screens that show the user's batches should load them again.
 */
class BatchRefreshEvent
