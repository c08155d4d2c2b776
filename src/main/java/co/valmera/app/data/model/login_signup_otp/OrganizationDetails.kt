package co.valmera.app.data.model.login_signup_otp

/**
 * The signed-in user's organisation.
 */
data class OrganizationDetails(var orgName: String? = null, var orgUrl: String? = null, var appIconUrl: String? = null)
