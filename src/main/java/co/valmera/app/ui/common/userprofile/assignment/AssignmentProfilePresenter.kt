/*
 * Declares the presenter contract for a student's assignment profile. Each request takes an
 * optional student id and type, and loads assignments, filtered assignments, courses or batch
 * progress for the attached view.
 */
package co.valmera.app.ui.common.userprofile.assignment

import co.valmera.app.ui.base.MvpPresenter
import java.util.HashSet

interface AssignmentProfilePresenter<V: AssignmentProfileView>: MvpPresenter<V> {
    fun getAssignments(studentId: Int?, type: Int?)

    /**
     * Filtering combines batch and course id sets, a start and end date string and extra filter
     * ids, and every one of them may be null.
     */
    fun getFilteredAssignments(studentId: Int?, type: Int?, selectedBatches: HashSet<Int>? , selectedCourses: HashSet<Int>? , startDate: String? , endDate: String?, extraFilterIds: HashSet<Int>?)

    fun getCourses(studentId: Int?, type: Int?)

    fun getBatchProgress(studentId: Int?, type: Int?)
}
