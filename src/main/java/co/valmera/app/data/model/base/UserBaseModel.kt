package co.valmera.app.data.model.base

/**
 * A user as the app knows them: id and name.
 */
open class UserBaseModel(var id: Int? = null, var name: String? = null)
