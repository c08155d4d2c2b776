package co.valmera.app.utils.batch

/**
 * Sent on the app's rxBus when the user's batches change (a batch added or removed).
 */
class BatchUpdateEvent(val isUpdated: Boolean)
