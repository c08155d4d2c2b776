package co.valmera.app.utils.batch

/**
 * Sent on the app's rxBus when the user's subscriptions change; the cards lists load again.
 */
class SubscriberUpdateUtility
