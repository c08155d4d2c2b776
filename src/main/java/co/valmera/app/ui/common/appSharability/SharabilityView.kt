package co.valmera.app.ui.common.appSharability

import b.a.c_2

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails

/**
 * What the app-sharing sheet asks of its host: runtime permissions, messages and the organisation.
 */
interface SharabilityView {

    /**
     * Asks for the permissions of [requests]; the answer comes back with [requestCode].
     */
    fun requestPermission(requestCode: Int, vararg requests: c_2)

    fun hasPermission(permission: String): Boolean

    /**
     * Turns permission names into requests for requestPermission.
     */
    fun getPermissionRequests(vararg permissions: String): Array<c_2>

    fun showMessage(message: String?)

    fun getOrganizationDetails(): OrganizationDetails
}
