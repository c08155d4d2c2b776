/*
 * Holds a student's payments answer under data.responseData: a fee summary, and instalments split
 * into due, upcoming and paid lists.
 */
package co.valmera.app.data.model.studentprofile.payments

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction

class PaymentsResponseModel(val data: Data? = null) : BaseResponseModel() {
    class Data(val responseData: ResponseData? = null) {
        /**
         * The three instalment lists default to empty, while summary defaults to null.
         */
        class ResponseData(val summary: StudentSummary? = null,
                           val dueInstalments: ArrayList<FeeTransaction> = arrayListOf(),
                           val upcomingInstalments: ArrayList<FeeTransaction> = arrayListOf(),
                           val paidInstalments: ArrayList<FeeTransaction> = arrayListOf())
    }
}
