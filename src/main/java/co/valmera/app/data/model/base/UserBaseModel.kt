package co.valmera.app.data.model.base

/**
 * A user as lists and headers show them: id and name.
 */
data class UserBaseModel(var id: Int = 0, var name: String? = null)
