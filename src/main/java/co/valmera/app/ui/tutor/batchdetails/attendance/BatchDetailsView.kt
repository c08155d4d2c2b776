/*
 * Holds the callbacks the presenter and the adapter call on the attendance screen: refresh
 * indicator, student counts, row taps and messages.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.MvpView

interface BatchDetailsView : MvpView {

    /**
     * Counts arrive as -1 when the response lacks them.
     */
    fun updateCountsAndReset(reset:Boolean, totalStudents: Int?, totalInBatch:Int?)

    fun updateCounts(totalStudents: Int?, totalInBatch:Int?, isError: Boolean?)

    fun markAttendance(position: Int)

    /**
     * The default returns getParentActivity, so implementers need only that method.
     */
    fun provideActivityContext(): BaseActivity = getParentActivity()

    fun getParentActivity(): BaseActivity

    fun showTimingsLoaded() {}

    fun showRefreshing()

    fun hideRefreshing()

    fun reloadEvents()

    fun showMessage(message: String?, isSuccess: Boolean)
}
