/*
 * Feeds a fixed four-row list: a summary row at position 0 and the due, upcoming and paid sections
 * at 1 to 3. Each section goes to an InstalmentViewHolder that picks its section from its
 * position. setData copies the caller's lists into the adapter's own lists and refreshes
 * everything. Listeners are passed into holders only when the holders are created.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction

class PaymentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var instalmentListener: InstalmentClickListener? = null

    private var sectionListener: SectionClickListener? = null

    /**
     * Holders keep the listener they received in onCreateViewHolder, so setting one after rows
     * exist does not reach those rows until new holders are created.
     */
    fun setInstalmentListener(listener: InstalmentClickListener?) {
        this.instalmentListener = listener
    }

    fun setSectionListener(listener: SectionClickListener?) {
        this.sectionListener = listener
    }

    private var summary: StudentSummary? = null
    private val dueInstalments = ArrayList<FeeTransaction>(0)
    private val upcomingInstalments = ArrayList<FeeTransaction>(0)
    private val paidInstalments = ArrayList<FeeTransaction>(0)

    /**
     * Does not refresh the list; setData calls it and then refreshes.
     */
    fun setSummary(summary: StudentSummary?) {
        this.summary = summary
    }

    /**
     * Returns the adapter's own list, which setData clears and refills in place.
     */
    fun getDueInstalments() = this.dueInstalments

    fun getUpcomingInstalments() = this.upcomingInstalments

    fun getPaidInstalments() = this.paidInstalments

    /**
     * Copies through clear and addAll, so later changes to the caller's lists do not reach the
     * adapter until setData is called again.
     */
    fun setData(summary: StudentSummary?, dueInstalments: ArrayList<FeeTransaction>, upcomingInstalments: ArrayList<FeeTransaction>, paidInstalments: ArrayList<FeeTransaction>) {
        this.setSummary(summary)
        this.getDueInstalments().clear()
        this.getDueInstalments().addAll(dueInstalments)
        this.getUpcomingInstalments().clear()
        this.getUpcomingInstalments().addAll(upcomingInstalments)
        this.getPaidInstalments().clear()
        this.getPaidInstalments().addAll(paidInstalments)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_user_profile_payment_summary_item, parent, false)
            SummaryViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_user_profile_payment_instalment_item, parent, false)
            InstalmentViewHolder(view, instalmentListener, sectionListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type checks skip binding if a holder of the other kind arrives; position and view
        // type agree through getItemViewType.
        if (position == 0) {
            if (holder is SummaryViewHolder) {
                holder.bind(summary)
            }
        } else {
            if (holder is InstalmentViewHolder) {
                when (position) {
                    1 -> {
                        holder.bind(dueInstalments)
                    }
                    2 -> {
                        holder.bind(upcomingInstalments)
                    }
                    3 -> {
                        holder.bind(paidInstalments)
                    }
                }
            }
        }
    }

    // Summary row followed by the due, upcoming and paid sections
    override fun getItemCount(): Int {
        return 4
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1;
        }
    }


    interface InstalmentClickListener {
        fun onInstalmentClicked(transaction: FeeTransaction)
    }

    interface SectionClickListener {
        fun onSectionClicked(position: Int, name: String, instalments: ArrayList<FeeTransaction>)
    }

    companion object {
    }
}
