/*
 * Draws one payments section row and uses its adapter position to decide which section it is: 1
 * due, 2 upcoming, 3 paid. bind rebuilds the row's instalment container on every call. It adds a
 * placeholder when the list is empty, or up to two instalment rows otherwise, and shows the
 * view-more link only when more items remain. Tapping a row or the link hands the transaction or
 * the whole list to the listeners passed in from the adapter, and the link also logs an analytics
 * action.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.analytics.UserProfileAnalytics
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils

class InstalmentViewHolder(
    itemView: View,
    private val instalmentListener: PaymentsAdapter.InstalmentClickListener?,
    private val sectionListener: PaymentsAdapter.SectionClickListener?
) : RecyclerView.ViewHolder(itemView) {

    private val orderView: TextView = itemView.findViewById(R.id.order)
    private val sectionNameView: TextView = itemView.findViewById(R.id.sectionName)
    private val instalmentsContainer: LinearLayout = itemView.findViewById(R.id.llInstalmentContainer)
    private val viewMoreView: TextView = itemView.findViewById(R.id.tvViewMore)

    fun bind(instalments: ArrayList<FeeTransaction>) {
        // The displayed number is one more than the position, so the three sections read 2, 3 and
        // 4.
        orderView.text = (adapterPosition + 1).toString()

        when (adapterPosition) {
            1 -> {
                sectionNameView.text = "Due Instalments"
            }
            2 -> {
                sectionNameView.text = "Upcoming Instalments"
            }
            3 -> {
                sectionNameView.text = "Paid Instalments"
            }
        }

        viewMoreView.setOnClickListener {
            // adapterPosition is read at tap time, not at bind time; any position other than 1 or
            // 2 logs the paid action.
            val section = when (adapterPosition) {
                1 -> {
                    "Profile_Payment_UnpaidView"
                }
                2 -> {
                    "Profile_Payment_UpcomingView"
                }
                else -> {
                    "Profile_Payment_PaidView"
                }
            }

            trackAction(itemView.context,section)

            // Passes the full list, including items beyond the two rows shown here.
            sectionListener?.onSectionClicked(adapterPosition, sectionNameView.text.toString(), instalments)
        }

        // The holder is reused across binds, so earlier rows must be removed or each bind would
        // append to them.
        if (instalmentsContainer.childCount > 0) {
            instalmentsContainer.removeAllViews()
        }

        if (instalments.size == 0) {
            // Inflated without a parent, so addView gives it the container's default layout params
            // rather than those declared on the layout's root.
            val noInstalmentsView = LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_no_installment_item, null)
            instalmentsContainer.addView(noInstalmentsView)
        }


        if (instalments.size > 0) {
            val firstInstalmentView = LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_installment_item, null)

            bindInstalmentView(firstInstalmentView, instalments[0], adapterPosition)
            firstInstalmentView.setOnClickListener {
                instalmentListener?.onInstalmentClicked(instalments[0])
            }

            instalmentsContainer.addView(firstInstalmentView)
        }

        if (instalments.size > 1) {
            val secondInstalmentView = LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_installment_item, null)

            bindInstalmentView(secondInstalmentView, instalments[1], adapterPosition)
            secondInstalmentView.setOnClickListener {
                instalmentListener?.onInstalmentClicked(instalments[1])
            }
            instalmentsContainer.addView(secondInstalmentView)
        }

        // INVISIBLE hides the link but keeps its space in the layout.
        if (instalments.size > 2) {
            viewMoreView.visibility = View.VISIBLE
        } else {
            viewMoreView.visibility = View.INVISIBLE
        }
    }

    /**
     * Fills one instalment row. The inactive label and the EMI option each depend on a field equal
     * to CardUserType.YES. The status text, its background tint and the date depend on the
     * section, with paid rows showing the receipt date and the others the due date. Any other
     * position leaves those views as inflated.
     */
    private fun bindInstalmentView(view: View, transaction: FeeTransaction, adapterPosition: Int) {
        val nameView: TextView = view.findViewById(R.id.tv_installment_name)
        val amountView: TextView = view.findViewById(R.id.tv_amount)
        val labelView: TextView = view.findViewById(R.id.tv_date_label)
        val dateView: TextView = view.findViewById(R.id.tv_amount_date)
        val statusView: TextView = view.findViewById(R.id.tv_instalment_status)
        val ezCredLL = view.findViewById<LinearLayout>(R.id.llPayViaEzCredAvailable)
        val inactiveLabelView = view.findViewById<TextView>(R.id.tv_inactive_label)
        nameView.text = transaction.transactionName
        amountView.text = "${itemView.context.getString(R.string.rupee_symbol)} ${transaction.discountedAmount}"
        if (transaction.isActive == AppConstants.CardUserType.YES.value) {
            inactiveLabelView.visibility = View.GONE
        } else {
            inactiveLabelView.visibility = View.VISIBLE
        }

        ezCredLL.visibility = if (transaction.ezEMIActive == AppConstants.CardUserType.YES.value) View.VISIBLE else View.GONE

        when (adapterPosition) {
            1 -> {
                labelView.text = "Due Date"
                statusView.text = "UNPAID"
                ViewUtils.tintDrawable(statusView.background, Color.parseColor("#FF4058"))
                dateView.text = formatDate(itemView.context, transaction.dueDate)
            }
            2 -> {
                labelView.text = "Due Date"
                statusView.text = "UPCOMING"
                ViewUtils.tintDrawable(statusView.background, Color.parseColor("#F5A623"))
                dateView.text = formatDate(itemView.context, transaction.dueDate)
            }
            3 -> {
                labelView.text = "Receipt Date"
                statusView.text = "PAID"
                ViewUtils.tintDrawable(statusView.background, Color.parseColor("#34C176"))
                dateView.text = formatDate(itemView.context, transaction.receiptDate)
            }
        }
    }

    /**
     * Parses the stored date with the format held in a string resource and renders it as day,
     * short month name and four-digit year.
     */
    private fun formatDate(context: Context, dateString: String): String {
        return DateUtils.convertToLocalTime(
            dateString,
            context.getString(R.string.date_format_Z_gmt),
            "dd MMM yyyy"
        )
    }

    /**
     * Sends a single ACTION entry naming the tapped section to the user profile analytics.
     */
    private fun trackAction(context: Context, action:String){
        val map = HashMap<String, Any>()
        map["ACTION"] = action
        UserProfileAnalytics.trackEvent(context, map, -1)
    }
}
