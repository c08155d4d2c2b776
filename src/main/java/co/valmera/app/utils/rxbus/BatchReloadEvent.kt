package co.valmera.app.utils.rxbus

/**
 * Bus event: a batch's classes changed, its attendance list reloads when shown again.
 */
class BatchReloadEvent
