/*
 * Loads a student's fees on the io scheduler and passes the result to the view on the ui
 * scheduler. It also keeps the total, due and upcoming instalment counts. The counts are set from
 * each successful load and can later be changed through updateCounts.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads a student's fees: summary and due, upcoming and paid instalments; keeps the instalment counts.
 */
class PaymentsPresenterImpl<V : PaymentsView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PaymentsPresenter<V> {

    /**
     * Count of all instalments from the last load.
     */
    var totalCount = 0
        private set
    var dueCount = 0
        private set
    var upcomingCount = 0
        private set

    override fun loadPayments(userId: Int?) {
        // Does nothing, and shows no loading, when no view is attached or the user id is null.
        if (!isViewAttached || userId == null) return
        mvpView.showLoading()
        compositeDisposable.add(dataManager.getPayments(dataManager.orgName, userId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                val data = it.data?.responseData
                // A missing data or responseData shows the empty state and leaves the counts
                // unchanged.
                if (data == null) mvpView.showEmptyState()
                else {
                    // With 2 due, 3 upcoming and 4 paid, the counts become total 9, due 2 and
                    // upcoming 3.
                    setInstalmentCounts(data.dueInstalments.size + data.upcomingInstalments.size + data.paidInstalments.size,
                        data.dueInstalments.size, data.upcomingInstalments.size)
                    mvpView.showPaymentsData(data)
                }
            }, {
                if (!isViewAttached) return@subscribe
                // On failure the empty state is shown and the loading indicator is not hidden
                // here.
                mvpView.showEmptyState()
                handleError(it as? RetrofitException, null, "API_FETCH_PAYMENTS")
            }))
    }

    override fun updateCounts(dueCount: Int?, upcomingCount: Int?) {
        // A null keeps its current count and the total is never changed: after the load above,
        // updateCounts(null, 1) leaves due 2, sets upcoming to 1 and keeps total 9.
        setInstalmentCounts(totalCount, dueCount ?: this.dueCount, upcomingCount ?: this.upcomingCount)
    }

    override fun setInstalmentCounts(total: Int, due: Int, upcoming: Int) {
        totalCount = total
        dueCount = due
        upcomingCount = upcoming
    }
}
