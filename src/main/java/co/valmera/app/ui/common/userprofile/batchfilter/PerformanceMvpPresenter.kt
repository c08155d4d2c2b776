package co.valmera.app.ui.common.userprofile.batchfilter

import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.base.MvpPresenter

/**
 * Presenter contract for the profile performance screen, bound to a view of type V.
 */
interface PerformanceMvpPresenter<V : PerformanceMvpView> : MvpPresenter<V> {

    fun showSummary(percentile: Int?, rank: Int?, totalStudents: Int?)

    /**
     * All arguments may be null; the question sets and max marks are passed as sets of ints.
     */
    fun showDetails(batchTestsCount: Int?, createdQuestions: Int?, attemptedQuestions: Int?, correctQuestons: HashSet<Int>?, incorrectQuestions: HashSet<Int>?, rankerName: String?, rankerImageUrl: String?, maxMarks: HashSet<Int>?)

    fun showCounts(missedAttendance: Int?, missedAssignments: Int?)

    fun showRanks(avgRank: Int?, bestRank: Int?)

    fun showProgress(progress: List<BatchProgressModel>)
}
