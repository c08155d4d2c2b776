/*
 * Holds one fee instalment: id, name, discounted amount, active flags, and due and receipt dates.
 */
package co.valmera.app.data.model.payments.transactions

class FeeTransaction(var id: Int = 0, var transactionName: String? = null, var discountedAmount: Double? = null,
                     var isActive: Int? = null, var ezEMIActive: Int? = null, var dueDate: String = "",
                     var receiptDate: String = "")
