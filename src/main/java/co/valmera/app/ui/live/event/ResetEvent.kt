package co.valmera.app.ui.live.event

/**
 * The room's members changed in a way the shown list cannot follow (a member left): the room asks for the
 * participants again.
 */
class ResetEvent : AgoraChatEvent
