package co.valmera.app.data.model.base

/**
 * A student as lists show them: id, name and picture.
 */
class StudentBaseModel {
    var id: Int = 0
    var name: String? = null
    var imageUrl: String? = null
}
