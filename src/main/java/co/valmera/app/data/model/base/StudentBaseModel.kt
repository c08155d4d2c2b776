package co.valmera.app.data.model.base

/**
 * A student as the live room shows them: id, name and picture.
 */
class StudentBaseModel(var id: Int = 0, var name: String? = null, var imageUrl: String? = null)
