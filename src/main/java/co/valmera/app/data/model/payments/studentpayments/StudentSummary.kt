/*
 * Holds a student's fee totals: total, paid and due amounts.
 */
package co.valmera.app.data.model.payments.studentpayments

class StudentSummary(var totalAmount: Double? = null, var paidAmount: Double? = null, var dueAmount: Double? = null)
