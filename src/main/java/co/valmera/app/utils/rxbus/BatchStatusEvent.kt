package co.valmera.app.utils.rxbus

/**
 * Bus event: a batch's attendance status changed, its date strip is rebuilt when shown again.
 */
class BatchStatusEvent
