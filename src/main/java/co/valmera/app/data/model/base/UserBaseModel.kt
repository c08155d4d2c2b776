package co.valmera.app.data.model.base

/**
 * The signed-in user: id, contact details and user type (1 student, 2 parent, 3 tutor).
 */
data class UserBaseModel(
    var id: Int = 0,
    var name: String? = null,
    var email: String? = null,
    var mobile: String = "",
    var type: Int = 0
)
