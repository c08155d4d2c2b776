/*
 * Fills one fees summary row with the total, paid and due amounts, each shown after the
 * rupee_symbol string resource.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.payments.studentpayments.StudentSummary

/** The fees summary: total, paid and due amounts. */
class SummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(summary: StudentSummary?) {
        val rupee = itemView.context.getString(R.string.rupee_symbol)
        // A null summary, or a null amount inside it, shows as 0.0. For example, with no summary
        // all three rows read "Total: ", "Paid: " and "Due: " followed by the symbol and 0.0.
        itemView.findViewById<TextView>(R.id.tv_total_amount).text = "Total: $rupee ${summary?.totalAmount ?: 0.0}"
        itemView.findViewById<TextView>(R.id.tv_paid_amount).text = "Paid: $rupee ${summary?.paidAmount ?: 0.0}"
        itemView.findViewById<TextView>(R.id.tv_due_amount).text = "Due: $rupee ${summary?.dueAmount ?: 0.0}"
    }
}
