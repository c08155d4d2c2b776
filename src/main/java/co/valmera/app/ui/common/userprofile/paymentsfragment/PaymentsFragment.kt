package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import javax.inject.Inject

/** The Payments tab: fees summary and the due, upcoming and paid instalments. */
class PaymentsFragment : BaseProfileFragment(), PaymentsView {

    @Inject
    lateinit var presenter: @JvmSuppressWildcards PaymentsPresenter<PaymentsView>

    private val adapter = PaymentsAdapter()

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
        if (isVisibleToUser && !isInitialized()) loadData()
    }

    override fun loadData() {
        presenter.loadPayments(metaData?.userId)
        setDataLoaded(true)
    }

    override fun showPaymentsData(data: PaymentsResponseModel.Data.ResponseData) {
        view?.findViewById<TextView>(R.id.tv_profile_empty)?.visibility = View.GONE
        adapter.setData(data.summary, data.dueInstalments, data.upcomingInstalments, data.paidInstalments)
    }

    override fun showEmptyState() {
        view?.findViewById<TextView>(R.id.tv_profile_empty)?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(metaData: MetaData?, tab: Tab) = PaymentsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(metaDataExtraKey, metaData)
                putParcelable(tabExtraKey, tab)
            }
        }
    }
}
