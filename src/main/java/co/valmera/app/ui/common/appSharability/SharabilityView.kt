package co.valmera.app.ui.common.appSharability

import b.a.c_2

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails

/**
 * View contract for the sharing screen.
 */
interface SharabilityView {

    /**
     * Position selects where the share options are shown; items are the entries to offer.
     */
    fun showShareOptions(position: Int, vararg items: c_2)

    fun isShareEnabled(type: String): Boolean

    /**
     * Turns share type names into items for showShareOptions.
     */
    fun buildShareItems(vararg items: String): Array<c_2>

    fun setShareMessage(message: String)

    fun getOrganizationDetails(): OrganizationDetails
}
