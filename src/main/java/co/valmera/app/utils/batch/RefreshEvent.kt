package co.valmera.app.utils.batch

/**
 * Bus event: the tutor's batches changed, lists reload.
 */
class RefreshEvent
