package co.valmera.app.utils.batch

/**
 * Holds an event id as given.
 */
class AnalyticsEvent(eventId: Int) {
    val eventId = eventId
    // The type the inline players read (pause, stop...): the id.
    val eventType get() = eventId
}
