package co.valmera.app.ui.common.bottomSheet

/**
 * One choice in a selection sheet: its id (a batch id) and title (the batch name), and whether it is chosen.
 */
class MyBottomSheetDTO(val name: String? = null, val batchId: Int = 0) {
    /**
     * id and title read batchId and name. They hold no values of their own.
     */
    val id: Int get() = batchId
    val title: String? get() = name
    var isSelected: Boolean = false

    /**
     * Same as assigning isSelected. It gives callers a setter under this name.
     */
    fun setIsSelected(selected: Boolean) {
        isSelected = selected
    }
}
