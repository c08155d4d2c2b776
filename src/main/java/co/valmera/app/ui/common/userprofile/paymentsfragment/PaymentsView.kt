/*
 * Declares the payments screen's two results: showing loaded payment data or an empty state.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.base.MvpView

interface PaymentsView : MvpView {

    fun showPaymentsData(data: PaymentsResponseModel.Data.ResponseData)

    fun showEmptyState()

}
