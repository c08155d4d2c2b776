/*
 * Shows a student's fees: a summary and the due, upcoming and paid instalments in one list. The
 * presenter loads the data into showPaymentsData or showEmptyState. Section and instalment taps
 * come back through the two listener interfaces. "View more" opens a dialog listing a section's
 * instalments, and picking one opens its details dialog.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.utils.DateUtils
import javax.inject.Inject

/** The Payments tab: fees summary and the due, upcoming and paid instalments. */
class PaymentsFragment : BaseProfileFragment(), PaymentsView, PaymentsAdapter.SectionClickListener,
    PaymentsAdapter.InstalmentClickListener {

    /**
     * Set in onCreateView; it must not be used before.
     */
    @Inject
    lateinit var presenter: @JvmSuppressWildcards PaymentsPresenter<PaymentsView>

    /**
     * The listeners are set when the fragment is constructed. Taps only come after setupViews
     * attaches the adapter.
     */
    private val adapter = PaymentsAdapter().also {
        it.setSectionListener(this)
        it.setInstalmentListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        return inflater.inflate(R.layout.fragment_profile_list, container, false)
    }

    override fun setupViews(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_profile_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@PaymentsFragment.adapter
        }
        // Loads only a visible tab that has not loaded yet.
        if (isVisibleToUser && !isInitialized()) loadData()
    }

    override fun loadData() {
        presenter.loadPayments(metaData?.userId)
        // Marked as loaded when the request is sent; the presenter returns at once when userId is
        // null.
        setDataLoaded(true)
    }

    override fun showPaymentsData(data: PaymentsResponseModel.Data.ResponseData) {
        view?.findViewById<TextView>(R.id.tv_profile_empty)?.visibility = View.GONE
        adapter.setData(data.summary, data.dueInstalments, data.upcomingInstalments, data.paidInstalments)
    }

    override fun showEmptyState() {
        // Existing rows are left in the adapter; only the empty text is shown.
        view?.findViewById<TextView>(R.id.tv_profile_empty)?.visibility = View.VISIBLE
    }

    /** "View more": every instalment of the section; a tap shows that one. */
    override fun onSectionClicked(position: Int, name: String, instalments: ArrayList<FeeTransaction>) {
        // Each entry reads name, a middle dot and the amount. The entry picked by index which
        // opens that instalment's details.
        AlertDialog.Builder(requireContext()).setTitle(name)
            .setItems(instalments.map { "${it.transactionName} · ${amount(it)}" }.toTypedArray()) { _, which ->
                onInstalmentClicked(instalments[which])
            }
            .show()
    }

    override fun onInstalmentClicked(transaction: FeeTransaction) {
        // A blank date is left out: with no receipt date the message has only the amount and the
        // due date line.
        val dates = listOf("Due Date" to transaction.dueDate, "Receipt Date" to transaction.receiptDate)
            .filter { it.second.isNotBlank() }
            .joinToString("\n") { "${it.first}: ${DateUtils.convertToLocalTime(it.second, getString(R.string.date_format_Z_gmt), "dd MMM yyyy")}" }
        AlertDialog.Builder(requireContext()).setTitle(transaction.transactionName)
            .setMessage("${amount(transaction)}\n$dates")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Shows the discounted amount after the rupee symbol from resources.
     */
    private fun amount(transaction: FeeTransaction) = "${getString(R.string.rupee_symbol)} ${transaction.discountedAmount}"

    override fun onDestroyView() {
        // Detached before the view goes, so the presenter drops answers that arrive later.
        presenter.onDetach()
        super.onDestroyView()
    }

    companion object {
        /**
         * metaData and tab are kept in the arguments for the base class to read back.
         */
        fun newInstance(metaData: MetaData?, tab: Tab) = PaymentsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(metaDataExtraKey, metaData)
                putParcelable(tabExtraKey, tab)
            }
        }
    }
}
