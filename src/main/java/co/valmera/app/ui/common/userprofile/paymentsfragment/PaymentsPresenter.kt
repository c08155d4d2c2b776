/*
 * Declares presenter calls for loading a user's payments and recording instalment counts.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import co.valmera.app.ui.base.MvpPresenter

interface PaymentsPresenter<V : PaymentsView> : MvpPresenter<V> {

    fun updateCounts(dueCount: Int?, upcomingCount: Int?)

    fun setInstalmentCounts(total: Int, due: Int, upcoming: Int)

    fun loadPayments(userId: Int?)
}
