package co.valmera.app.data.model.base

import co.valmera.app.ui.base.Selectable

/**
 * A named choice with an id, for single-choice lists.
 */
data class NameId(val name: String, val id: Int) : Selectable {
    /**
     * The Selectable id and name are just this pair's own values.
     */
    override val itemId: Int get() = id
    override val itemName: String? get() = name
}
