package co.valmera.app.utils.batch

/**
 * Holds an event id as given.
 */
class AnalyticsEvent(eventId: Int) {
    val eventId = eventId
}
