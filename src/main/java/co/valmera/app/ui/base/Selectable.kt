package co.valmera.app.ui.base

/**
 * An item of a single-choice list: its id and the name shown.
 */
interface Selectable {
    /**
     * Each item's own id. itemName may be null.
     */
    val itemId: Int
    val itemName: String?
}
