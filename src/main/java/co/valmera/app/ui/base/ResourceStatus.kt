package co.valmera.app.ui.base

/**
 * The state of a [Resource] (the batches list reads it under this name).
 */
typealias ResourceStatus = Resource.Status
